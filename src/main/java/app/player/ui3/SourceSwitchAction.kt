/*
 * Starts a SourceSwitchCoroutine in the given scope for the chosen source and clears the loading
 * flag.
 */
package app.player.ui3

import androidx.compose.runtime.MutableState
import app.playback.StreamPlayer
import com.ixtato.player.core.net.StreamSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SourceSwitchAction(
    private val scope: CoroutineScope,
    private val channelId: Long,
    private val playback: StreamPlayer,
    private val streamsState: MutableState<List<StreamSource>>,
    private val selectedStreams: MutableState<Long?>,
    private val loading: MutableState<Boolean>,
) : (Any?) -> Unit {
    /**
     * launch returns without waiting, so loading becomes false before the switch has run. A source
     * that is not a StreamSource throws ClassCastException.
     */
    override fun invoke(source: Any?) {
        scope.launch(block = SourceSwitchCoroutine(channelId, source as StreamSource, playback, streamsState, selectedStreams))
        loading.value = false
    }
}
