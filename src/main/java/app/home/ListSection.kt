/*
 * Fills a lazy list with one item per entry of the list held in listState, keyed by
 * ItemKeyLambda(28), followed by a footer and an action button.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import app.home.ActionButtonContent
import app.list.ItemContentType
import app.player.ItemKeyLambda

class ListSection(
    private val listState: MutableState<*>,
    private val streamBody: c0.p_2,
    private val categoryName: MutableState<*>,
    private val listScroll: Context,
    private val scrollToCategory: MutableState<*>,
    private val jumpLetter: Int,
    private val bodyFocusState: B4.a_2
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val scope = p1 as LazyListScope
        // The list is read once, so the item count and the content lambda see the same snapshot.
        val value = listState.value as List<*>
        scope.items(
            value.size,
            IndexedItemKey(ItemKeyLambda(28), value, 3),
            ItemContentType(value, 5),
            CategoryItemContent(value, streamBody, listState, categoryName, listScroll)
        )
        // The footer and the button always come after the last category item.
        scope.item(content = ListFooterContent(scrollToCategory, listScroll, jumpLetter))
        scope.item(content = ActionButtonContent(bodyFocusState, 1, listScroll))
        return Unit
    }
}
