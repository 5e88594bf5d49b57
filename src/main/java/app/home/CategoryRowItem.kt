/*
 * Draws one category row of a lazy list, chosen by index from categories. On the left is the title
 * from PlayerUtils.rowTitle, which takes the free width; on the right is a dimmer label chosen
 * from the row's kind. Focus placement depends on the first entry of selectedState, and a click
 * hands the category to a CategoryClickAction with code 0 and actionState.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.functions.QuadContent
import app.modifiers.focusHighlight
import app.util.PlayerUtils
import com.ixtato.player.R
import com.ixtato.player.data.HomeRow

class CategoryRowItem(
    private val categories: List<HomeRow>,
    private val focusRequester: FocusRequester,
    private val selectedState: MutableState<List<HomeRow>>,
    private val actionState: MutableState<HomeRow?>,
    private val context: Context,
) : QuadContent {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
        composer: Composer?,
        changed: Int,
    ) {
        // index is used directly, so it must be within 0 until categories.size.
        val category = categories[index]
        // When selectedState is empty this is null, and a row then matches only if its own id is
        // null.
        val active = selectedState.value.firstOrNull()
        // Only the row matching the first entry receives the focus requester.
        val mod =
            Modifier
                .fillMaxWidth()
                .then(
                    if (category.id == (active?.id)) {
                        Modifier.focusRequester(focusRequester)
                    } else {
                        Modifier
                    },
                )
        // Keyed on category, so when an item slot is reused for a different category it gets a new
        // action and not the old one.
        val onClick = remember(category) { CategoryClickAction(category, 0, actionState) }

        Row(
            modifier =
                mod
                    .focusHighlight(12)
                    .clickable(onClick = onClick)
                    .padding(horizontal = 16.dp, vertical = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            val visibleTitle =
                PlayerUtils.rowTitle(context, category)

            // weight(1f) gives the title all width left after the trailing label is measured, so a
            // long title narrows instead of pushing the label off.
            Text(
                text = visibleTitle,
                modifier = Modifier.weight(1f),
                color = Color.White,
                style = MaterialTheme.typography.titleMedium,
            )
            // Seven kinds share the popular_title string, while live_cat, vod_cat and series_cat
            // each get their own label, so "vod_cat" shows movie_category. Any other kind gives an
            // empty label.
            val rawTitle: String =
                when (category.kind) {
                    "popular_movies" ->
                        context.getString(R.string.popular_title)
                    "popular_series" ->
                        context.getString(R.string.popular_title)
                    "recent" ->
                        context.getString(R.string.popular_title)
                    "recent_live" ->
                        context.getString(R.string.popular_title)
                    "favorites" ->
                        context.getString(R.string.popular_title)
                    "sports" ->
                        context.getString(R.string.popular_title)
                    "continue" ->
                        context.getString(R.string.popular_title)

                    "live_cat" ->
                        context.getString(R.string.live_category)

                    "vod_cat" ->
                        context.getString(R.string.movie_category)

                    "series_cat" ->
                        context.getString(R.string.series_category)

                    else ->
                        ""
                }
            // The ARGB literal is white with alpha 0x88, about 53% opacity, so the kind label
            // reads dimmer than the white title.
            Text(
                text = rawTitle,
                color = Color(0x88FFFFFF),
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
