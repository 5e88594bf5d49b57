/*
 * Loads guide programmes for one time key and pushes any non-empty merged result into the owning
 * view's cache and its EPG widget.
 */
package app.player.ui3

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.EpgQueryTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EpgLoader(private val owner: GuideView, private val time: Long) {
    suspend fun load(scope: CoroutineScope) {
        // A channel matches only when its key is "live:" followed by the time value.
        val item = owner.channels.firstOrNull { it.key == "live:$time" }
        val itemSource = item?.src
        // Without a match, the view's own source id and playlist are used.
        val sourceId = itemSource ?: owner.sourceId
        val repository = AppSettings2.clientFor(itemSource) ?: owner.playlist
        // A failing query gives an empty list, so the merge still runs.
        val list = runCatching {
            val epgRepository = AppSettings2.catalogDao()
            withContext(Dispatchers.IO, EpgQueryTask(epgRepository, sourceId, time))
        }.getOrDefault(emptyList())
        // The stored guide when it covers now, else the panel's short EPG merged into it (the past programmes kept).
        val merged = repository.lazyStore.fetchAndMerge(sourceId, time, list, 12)
        // An empty merge leaves cached and shown programmes unchanged.
        if (merged.isNotEmpty()) {
            owner.programsByChannel.put(time, merged)
            owner.epgView.setProgrammes(time, merged)
        }
    }
}
