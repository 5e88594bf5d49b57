package com.ixtato.player.data

import com.ixtato.player.core.net.Category
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/** Launches a refresh for every category in both lists; all of them share one mutex. */
class CategoryFetchCoroutine(
    private val categories: List<Category>,
    private val otherCategories: List<Category>,
    private val callback: () -> Unit,
    private val playlistId: String,
    private val repository: XtreamCatalogRepository,
) {

    suspend fun run(scope: CoroutineScope) {
        // A new mutex per call, so the limit holds only among tasks launched by this run.
        val limiter = Mutex()
        // Returns right after launching; it does not wait for any task to finish.
        categories.forEach { scope.launch { CategoryRefreshTask(limiter, callback, playlistId, it, repository).run() } }
        otherCategories.forEach { scope.launch { CategoryRefreshTask2(limiter, callback, playlistId, it, repository)() } }
    }
}
