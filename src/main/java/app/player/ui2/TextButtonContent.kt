/*
 * Supplies a Compose Text label inside a RowScope and picks the string resource from a fixed
 * index; the five shared instances cover indices 0 to 4.
 */
package app.player.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.support.localizedString
import com.ixtato.player.R

/**
 * Label content of a text button; the label depends on [index].
 */
class TextButtonContent(private val index: Int) {
    companion object {
        val INSTANCE_0 = TextButtonContent(0)
        val INSTANCE_1 = TextButtonContent(1)
        val INSTANCE_2 = TextButtonContent(2)
        val INSTANCE_3 = TextButtonContent(3)
        val INSTANCE_4 = TextButtonContent(4)
    }

    @Composable
    fun RowScope.Content() {
        // Indices 0, 1 and 2 share one label and 3 has its own; 4 and any other value fall to the
        // else label.
        val textId = when (index) {
            0, 1, 2 -> R.string.PRESS_ENTER
            3 -> R.string.NA_text0
            else -> R.string.UI_preferences
        }
        Text(text = localizedString(textId))
    }
}
