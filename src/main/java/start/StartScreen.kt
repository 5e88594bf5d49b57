/*
 * Shows a full-screen column with a bold title, one button per profile from the profile
 * repository's flow, and a Continue text button; a profile button hands its id to the caller.
 */
package start

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.ui.D4Button
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2

/** Picks the profile a new source goes to: a profile runs [onSelect] with its id; Continue and Back run [onContinue]. */
@Composable
fun StartScreen(onContinue: () -> Unit, onSelect: (String) -> Unit) {
    // Collected as Compose state, so each emission of the profiles flow recomposes the buttons;
    // the empty initial value means no profile button shows before the first emission.
    val profiles by AppSettings2.profileRepository().profilesFlow.collectAsState(emptyList())
    // System Back is routed to the same callback as Continue, so this screen does not close on its
    // own.
    BackHandler(onBack = onContinue)
    Column(
        Modifier.fillMaxSize().background(ThemeColors.Background),
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.source_start_title), color = ThemeColors.TextPrimary, fontSize = 28.sp, fontWeight = FontWeight.Bold)
        // Buttons follow the order of the emitted list; each click passes the profile's id, not
        // its label.
        profiles.forEach { profile -> D4Button(text = profile.label, onClick = { onSelect(profile.id) }) }
        TextButton(onClick = onContinue) { Text(stringResource(R.string.source_start_continue)) }
    }
}
