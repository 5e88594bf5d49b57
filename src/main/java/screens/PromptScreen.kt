/*
 * Lays out a centred confirmation column with a bold title, an optional secondary line and two
 * actions; the Cancel button and the system Back key both end in the same dismiss callback.
 */
package screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.ui.D4Button
import com.ixtato.player.R

/** A launch prompt: [value] as its title and [extra] under it; OK runs [onAccept], Cancel and Back [onDismiss]. */
@Composable
fun PromptScreen(value: String?, extra: String?, onAccept: () -> Unit, onDismiss: () -> Unit) {
    BackHandler(onBack = onDismiss)
    // spacedBy with CenterVertically keeps a 16dp gap between rows while centring the whole group
    // vertically.
    Column(
        Modifier.fillMaxSize().background(ThemeColors.Background),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null value shows an empty title rather than failing.
        Text(value.orEmpty(), color = ThemeColors.TextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        // A null or blank extra drops the line entirely, so no empty row takes a 16dp gap.
        if (!extra.isNullOrBlank()) Text(extra, color = ThemeColors.TextSecondary, fontSize = 16.sp)
        D4Button(text = stringResource(R.string.source_prompt_accept), onClick = onAccept)
        TextButton(onClick = onDismiss) { Text(stringResource(R.string.licence_pairing_cancel)) }
    }
}
