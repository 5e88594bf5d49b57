/*
 * Emits a Column of exactly three TitleText rows. showExtra picks whether the last row is the
 * interactive toggle driven by extraSelected and onExtra, or a fixed placeholder label.
 */
package app.player.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.common.TitleText
import app.navigation.ProviderLambda
import app.support.localizedString
import com.ixtato.player.R

/** Option rows: a fixed first row, a toggled second row and an optional third row. */
class OptionRowContent(
    private val onFirst: () -> Unit,
    private val firstSelected: Boolean,
    private val onSecond: () -> Unit,
    private val showExtra: Boolean,
    private val extraSelected: Boolean,
    private val onExtra: () -> Unit,
) {
    @Composable
    fun Content() {
        Column(modifier = Modifier) {
            TitleText(localizedString(R.string.All), onFirst)
            // This label follows firstSelected, while tapping the row calls onSecond.
            TitleText(localizedString(if (firstSelected) R.string.Enabled else R.string.Disabled), onSecond)
            if (showExtra) {
                TitleText(localizedString(if (extraSelected) R.string.On else R.string.Off), onExtra)
            } else {
                // remember keeps one ProviderLambda instance across recompositions, so TitleText
                // gets a stable action; it is created only while this branch is composed.
                val action = remember { ProviderLambda(8) }
                TitleText(localizedString(R.string.NA_text2), action)
            }
        }
    }
}
