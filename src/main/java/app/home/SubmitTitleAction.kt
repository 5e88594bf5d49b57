/*
 * Appends a home row for the chosen kind to the list in scrollAnim, persists the new list and then
 * clears loadState.
 */
package app.home

import androidx.compose.runtime.MutableState
import app.rows.persistRows
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.HomeDataRepository
import com.ixtato.player.data.HomeRow
import com.ixtato.player.data.HomeSections
import kotlinx.coroutines.CoroutineScope

/** Adds a row for the chosen kind and title, then closes the dialog. */
class SubmitTitleAction(
    private val scrollAnim: MutableState<List<*>>,
    private val searchState: CoroutineScope,
    private val searchNavHostController: String,
    private val loadState: MutableState<Boolean>
) : B4.f {

    override fun b(p1: Any?, p2: Any?, p3: Any?): Any? {
        val kind = p1 as String
        val categoryId = p2 as String?
        val title = p3 as String
        val value = scrollAnim.value
        // When HomeSections.forKind gives a row, that row is used as it is, and the entered title
        // and categoryId are ignored.
        var row = HomeSections.forKind(kind)
        if (row == null) {
            AppSettings2.homeStore()
            // Other kinds get a new row with a fresh id, the entered title and the category.
            row = HomeRow(HomeDataRepository.newRowId(), title, kind, categoryId)
        }
        // The row goes at the end, and nothing checks for an existing row of the same kind.
        val list = value + row
        persistRows(searchState, scrollAnim, searchNavHostController, list)
        // loadState is cleared only after persistRows returns, so an exception there leaves it
        // set.
        loadState.value = false
        return Unit
    }
}
