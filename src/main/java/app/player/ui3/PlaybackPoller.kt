package app.player.ui3

import androidx.compose.runtime.LongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.playback.StreamPlayer
import kotlinx.coroutines.delay

/**
 * Every 200 ms shows the text of the last entry whose start time is not after the
 * current playback position, shifted by the offset in [clock].
 */
internal class PlaybackPoller(
    private val timedEntries: SnapshotStateList<Pair<Long, String>>,
    private val player: StreamPlayer,
    private val clock: LongState,
    private val titleState: MutableState<String>,
) {
    suspend fun run() {
        while (true) {
            // A failed position read counts as 0, so polling never stops on an error.
            val positionMs = try {
                player.player.currentPosition
            } catch (th: Throwable) {
                0L
            }
            // For example, position 10,000 with offset 2,000 matches entries starting at or before
            // 8,000.
            val adjusted = positionMs - clock.longValue
            // Entries must be sorted by ascending start time for the last match to be the current
            // one.
            val matchTitle = timedEntries.lastOrNull { it.first <= adjusted }?.second
            titleState.value = matchTitle ?: ""
            delay(200L)
        }
    }
}
