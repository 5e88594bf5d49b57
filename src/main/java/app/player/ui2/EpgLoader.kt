/*
 * Loads one live channel's stored programmes. When none of them is airing now, it asks the
 * client's lazy store for more, writes those back to the catalog and merges them in. The result
 * then goes to the fragment's map, EPG view and rows.
 */
package app.player.ui2

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.EpgHelpers
import com.ixtato.player.data.EpgQueryTask
import com.ixtato.player.data.replaceStreams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the stored EPG of one live channel and falls back to the provider
// when none of the stored programmes is airing now.
class EpgLoader(
    private val repo: BrowseFragment,
    private val channelId: Long,
) {
    suspend fun run() {
        val epgAccountId = repo.sourceByStreamId[channelId]
            ?: repo.allChannels.firstOrNull { it.key == "live:$channelId" }?.src
        // The source found for the channel is kept apart from this fallback, so the client below
        // changes only when the channel has its own source.
        val accountId = epgAccountId ?: repo.accountId
        val client = AppSettings2.clientFor(epgAccountId) ?: repo.client
        val schedule = EpgHelpers.normalizeSchedule(
            runCatching {
                withContext(Dispatchers.IO, EpgQueryTask(AppSettings2.catalogDao(), accountId, channelId))
            }.getOrElse { emptyList() }
        )
        val now = System.currentTimeMillis()
        // Start is inclusive and stop exclusive, so a 10:00–11:00 programme counts at 10:00 but
        // not at 11:00.
        val hasCurrentAfterDbLookup = schedule.any { now >= it.startMs && now < it.stopMs }
        val finalSchedule = if (hasCurrentAfterDbLookup) {
            schedule
        } else {
            val lazyProgrammes = runCatching { client.lazyStore.loadEpg(channelId, 12) }
                .getOrDefault(emptyList())
            if (lazyProgrammes.isNotEmpty()) {
                // A failed write is ignored, and the fetched programmes are still merged and
                // shown.
                runCatching {
                    AppSettings2.catalogDao().replaceStreams(accountId, channelId, lazyProgrammes)
                }
                EpgHelpers.mergeEpgItems(schedule, lazyProgrammes)
            } else {
                schedule
            }
        }
        // An empty result keeps whatever programmes and rows are already shown.
        if (finalSchedule.isEmpty()) return
        repo.programmesByChannel[channelId] = finalSchedule
        repo.epgView.setProgrammes(channelId, finalSchedule)
        repo.displayRows = repo.displayRows.map { row ->
            if (row.streamId == channelId) row.copy(programmes = finalSchedule) else row
        }
    }
}
