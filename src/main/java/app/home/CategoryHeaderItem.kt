/*
 * Lazy-list item that draws a full-width, focus-highlighted header showing the select-category
 * string in a caller-given colour. Clicking runs a SettingsToggle on selectedState with code 11.
 * The only state it touches is selectedState.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.navigation.SettingsToggle
import app.functions.ItemContent
import app.modifiers.focusHighlight
import com.ixtato.player.R
import com.ixtato.player.data.HomeRow

class CategoryHeaderItem(
    private val selectedState: MutableState<HomeRow?>,
    private val context: Context,
    private val color: Int,
) : ItemContent {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        composer: Composer?,
        flags: Int,
    ) {
        // Remembered without keys, so the toggle is built once on first composition and reused on
        // every recomposition of this item.
        val onClick = remember { SettingsToggle(selectedState, 11) }
        // The first padding adds 12dp above the highlight and click area, so that gap is neither
        // highlighted nor clickable. The last padding comes after clickable, so its 16dp and 14dp
        // inset lies inside the clickable area.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, top = 12.dp, end = 0.dp, bottom = 0.dp)
                    .focusHighlight(12)
                    .clickable(onClick = onClick)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
        ) {
            val sub =
                context.getString(R.string.select_category)
            // Color(Int) reads color as a packed ARGB value, so a value with a zero alpha byte
            // draws invisible text.
            Text(
                text = sub,
                color = Color(color),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium,
            )
        }
    }
}
