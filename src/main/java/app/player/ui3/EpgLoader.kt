package app.player.ui3

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.EpgHelpers
import com.ixtato.player.data.EpgQueryTask as EpgQuery
import com.ixtato.player.data.replaceStreams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EpgLoader(private val owner: GuideView, private val time: Long) {
    suspend fun load(scope: CoroutineScope) {
        // Matches the channel keyed "live:" plus time; with no match, the owner's sourceId and
        // playlist are used.
        val item = owner.channels.firstOrNull { it.key == "live:$time" }
        val itemSource = item?.src
        val sourceId = itemSource ?: owner.sourceId
        val repository = AppSettings2.clientFor(itemSource) ?: owner.playlist
        // A failing EPG query becomes an empty list, so the merge still runs.
        val list = runCatching {
            val epgRepository = AppSettings2.catalogDao()
            withContext(Dispatchers.IO, EpgQuery(epgRepository, sourceId, time))
        }.getOrDefault(emptyList())
        val fresh = runCatching { repository.lazyStore.loadEpg(time, 12) }.getOrDefault(emptyList())
        if (fresh.isNotEmpty()) runCatching { AppSettings2.catalogDao().replaceStreams(sourceId, time, fresh) }
        val merged = EpgHelpers.mergeEpgItems(list, fresh)
        // An empty merge leaves both the cache and the view unchanged.
        if (merged.isNotEmpty()) {
            owner.programsByChannel.put(time, merged)
            owner.epgView.setProgrammes(time, merged)
        }
    }
}
