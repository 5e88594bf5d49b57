/*
 * Loads the live, VOD and series categories of one playlist into three Compose states, one after
 * another, then asks the focus requester to take focus.
 */
package app.home

import androidx.compose.runtime.MutableState
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.delay

class LoadCategoriesJob(
    private val playlistId: String,
    private val liveCategories: MutableState<List<*>>,
    private val vodCategories: MutableState<List<*>>,
    private val seriesCategories: MutableState<List<*>>,
    private val focusRequester: c0.p_2
) {
    suspend fun run() {
        // A failed load leaves an empty list instead of an error.
        liveCategories.value = runCatching {
            // Each kind falls back on its own, so a failure for one kind does not affect the other
            // two.
            AppSettings2.catalogDao().categories(playlistId, "live")
        }.getOrElse { emptyList<Any?>() }
        vodCategories.value = runCatching {
            AppSettings2.catalogDao().categories(playlistId, "vod")
        }.getOrElse { emptyList<Any?>() }
        seriesCategories.value = runCatching {
            AppSettings2.catalogDao().categories(playlistId, "series")
        }.getOrElse { emptyList<Any?>() }
        // Waits 50 ms after the states are set before calling b on the focus requester, and any
        // exception from that call is dropped.
        delay(50L)
        runCatching { focusRequester.b() }
    }
}
