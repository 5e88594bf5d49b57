/*
 * A suspend job that ignores its scope and, on each run, reads shared Compose state and sets two
 * flags together when the conditions hold.
 */
package app.player.ui3

import androidx.compose.runtime.MutableState
import app.playback.DefaultSourceSorter
import app.playback.PlayerEvent
import kotlinx.coroutines.CoroutineScope

/**
 * 播放器处于 DefaultSourceSorter 状态、pending 尚未置位、时长为正且当前条目不是 channelKey 时，
 * 同时置位 pending 与 shown。
 */
internal class AutoPlayGate(
    private val channelKey: String,
    private val playerState: MutableState<PlayerEvent>,
    private val pending: MutableState<Boolean>,
    private val durationMs: MutableState<Long>,
    private val currentItem: MutableState<Pair<String, Any?>?>,
    private val shown: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Pending acts as a latch: once it is set, later runs do nothing until it is cleared
        // elsewhere. A null currentItem passes the key check, because null never equals
        // channelKey.
        if (playerState.value is DefaultSourceSorter && (!pending.value && durationMs.value > 0L && currentItem.value?.first != channelKey)) {
            pending.value = true
            shown.value = true
        }
    }
}
