/*
 * Renders a Compose column of up to five tappable title rows from the flags and callbacks passed
 * to the constructor. The header row and the Favorites row appear only when their action is
 * non-null. The other three rows always appear, each with a label picked by its Boolean flag.
 */
package app.player.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.common.TitleText
import app.support.localizedString
import com.ixtato.player.R

/** Choice rows; rows whose action is null are left out. */
class ChoiceGroupContent(
    private val headerAction: (() -> Unit)?,
    private val firstSelected: Boolean,
    private val onFirst: () -> Unit,
    private val optionalAction: (() -> Unit)?,
    private val secondSelected: Boolean,
    private val onSecond: () -> Unit,
    private val thirdSelected: Boolean,
    private val onThird: () -> Unit,
) {
    @Composable
    fun Content() {
        Column(modifier = Modifier) {
            if (headerAction != null) TitleText(localizedString(R.string.Setup), headerAction)
            // The flag only swaps the label string; onFirst is passed in either case, so one
            // callback handles both states.
            TitleText(localizedString(if (firstSelected) R.string.album else R.string.Message), onFirst)
            if (optionalAction != null) TitleText(localizedString(R.string.Favorites), optionalAction)
            TitleText(localizedString(if (secondSelected) R.string.Unfavorite else R.string.Favorite), onSecond)
            TitleText(localizedString(if (thirdSelected) R.string.toggle_off else R.string.toggle_on), onThird)
        }
    }
}
