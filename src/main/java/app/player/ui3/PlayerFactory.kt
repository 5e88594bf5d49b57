/*
 * Builds the guide view for a context and wires the shared state holders and the click handler
 * into its callbacks.
 */
package app.player.ui3

import android.content.Context
import app.home.ActionWrapper
import app.player.ui.StateHandler
import com.ixtato.player.data.AppSettings3
import com.ixtato.player.data.XtreamCatalogRepository

internal class PlayerFactory(private val source: XtreamCatalogRepository, private val pageSize: Int, private val pageIndex: Int, private val repository: AppSettings3, private val filters: L.i0_2, private val queryState: L.d0_2, private val sortState: L.d0_2, private val loadingState: L.d0_2, private val errorState: L.d0_2, private val itemsState: L.d0_2, private val onItemClick: () -> Unit, private val holders: Array<GuideView?>) : (Context) -> GuideView {
    override fun invoke(ctx: Context): GuideView {
        // The filter, query, sort, loading and error holders all feed a single state callback.
        val stateCallback = GuideStateCallback(filters, queryState, sortState, loadingState, errorState, 1)
        val itemsHandler = StateHandler(itemsState, 11)
        val errorCallback = StateCallback(errorState, 1)
        // Opacity is read from the settings object again on every invoke.
        val guideOpacity = repository.guideOpacity
        val clickAction = ActionWrapper(onItemClick, 11)
        val guide = GuideView(ctx, source, pageSize, pageIndex, stateCallback, itemsHandler, errorCallback, guideOpacity, clickAction)
        // Slot 0 is overwritten on each invoke, so the array holds only the most recently built
        // view.
        holders[0] = guide
        return guide
    }
}
