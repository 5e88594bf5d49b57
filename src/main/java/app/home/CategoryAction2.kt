/*
 * Callback that edits the shared home category list and then sets listState to null. Kind 0 calls
 * moveCategory with -1 and kind 1 calls it with +1; any other kind removes the category by id
 * through removeCategory. The same scope and key go to every call.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.common.moveCategory
import app.common.removeCategory
import com.ixtato.player.data.HomeRow
import kotlinx.coroutines.CoroutineScope

class CategoryAction2(
    private val category: HomeRow,
    private val categoriesState: MutableState<List<HomeRow>>,
    private val scope: CoroutineScope,
    private val key: String,
    private val listState: MutableState<HomeRow?>,
    private val kind: Int,
) : () -> Unit {
    /**
     * Same arguments with the first two swapped, and kind is fixed at 2, so invoke always takes
     * the removal branch.
     */
    constructor(
        categoriesState: MutableState<List<HomeRow>>,
        category: HomeRow,
        scope: CoroutineScope,
        key: String,
        listState: MutableState<HomeRow?>,
    ) : this(category, categoriesState, scope, key, listState, 2)

    @Suppress("SuspiciousIndentation")
    override fun invoke() {
        when (kind) {
            0 -> {
                moveCategory(categoriesState, scope, key, category, -1)
                listState.value = null
            }
            1 -> {
                moveCategory(categoriesState, scope, key, category, 1)
                listState.value = null
            }
            else -> {
                // Every row whose id equals this category's id is dropped, so duplicates sharing
                // that id all go, and an id not in the list leaves it unchanged.
                val filtered =
                    categoriesState.value
                        .filter { it.id != category.id }

                removeCategory(scope, categoriesState, key, filtered)
                listState.value = null
            }
        }
    }
}
