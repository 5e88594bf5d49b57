/*
 * Renders one small Compose element chosen by caseId. Each case casts the untyped data to the type
 * it expects: a dialog button, a one-line quality label, a muted seasons caption or a one-line
 * programme title.
 */
package app.navigation

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import app.dialogs.DialogState
import app.ui3.QualityParser
import com.ixtato.player.R
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme

class ComposeItemLambda(private val caseId: Int, private val data: Any?) {
    @Composable
    operator fun invoke() {
        when (caseId) {
            0 -> {
                val state = data as DialogState
                // Keyed on state, so the click handler is rebuilt only when a different
                // DialogState arrives, not on every recomposition.
                val onClick = remember(state) { DialogActions(state, 1) }
                TextButton(onClick = onClick, content = NavigationSlots.buttonContent)
            }

            // The quality string is parsed, and its label is formatted into a resource string that
            // is cut with an ellipsis to one line.
            1 -> Text(
                stringResource(2131558713, QualityParser.parse((data as MediaRef).quality).label),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )

            2 -> Text(
                (data as Context).getString(R.string.meta_seasons),
                color = Color(0x66FFFFFF),
            )

            else -> Text(
                (data as Programme).title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}
