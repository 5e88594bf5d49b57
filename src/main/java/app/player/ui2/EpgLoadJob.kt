/*
 * Loads cached guide listings for visibleDays and publishes them through a Compose state; on
 * failure or null the state gets an empty list.
 */
package app.player.ui2

import androidx.compose.runtime.MutableState
import com.ixtato.player.data.XtreamCatalogRepository

private class EpgLoadJob(
    private val source: XtreamCatalogRepository,
    private val visibleDays: Long,
    private val result: MutableState<Any?>,
) {
    suspend fun run() {
        val cached = try { source.lazyStore.loadListings(visibleDays, 40) } catch (_: Throwable) { null } ?: emptyList()
        result.value = cached
    }
}
