/*
 * Reads one live channel's stored programmes off the main thread. If any come back, it puts them
 * in the fragment's per-channel map, its EPG view and the matching display rows.
 */
package app.player.ui2

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.EpgHelpers
import com.ixtato.player.data.EpgQueryTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Loads the stored EPG of one live channel.
class EpgFetchTask(
    private val repo: BrowseFragment,
    private val channelId: Long,
) {
    suspend fun run() {
        // The account comes from the EPG map first, then from the src of the channel keyed
        // "live:<id>", then from the fragment's default account.
        val accountId = repo.epgMap[channelId]
            ?: repo.allChannels.firstOrNull { it.key == "live:$channelId" }?.src
            ?: repo.accountId
        val schedule = EpgHelpers.normalizeSchedule(
            runCatching {
                withContext(Dispatchers.IO, EpgQueryTask(AppSettings2.catalogDao(), accountId, channelId))
            }.getOrElse { emptyList() }
        )
        // When the query fails or finds nothing, the existing programmes and rows stay as they
        // are.
        if (schedule.isEmpty()) return
        repo.programmesByChannel[channelId] = schedule
        repo.epgView.setProgrammes(channelId, schedule)
        // The list is replaced rather than changed in place, and only rows with this streamId get
        // the new programmes.
        repo.displayRows = repo.displayRows.map { row ->
            if (row.streamId == channelId) row.copy(programmes = schedule) else row
        }
    }
}
