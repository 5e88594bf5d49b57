/*
 * Looks up VOD variants for the given stream and playlist and writes them into a Compose state, so
 * readers of that state recompose with the new list.
 */
package app.player.ui

import androidx.compose.runtime.MutableState
import com.ixtato.player.data.LanguageTrackResolver
import kotlinx.coroutines.CoroutineScope

class SeasonLoader(
    private val playlistId: String,
    private val streamId: Long,
    private val state: MutableState<List<Any>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Replaces the whole list on each run.
        state.value = LanguageTrackResolver.findVodVariants(streamId, playlistId)
    }
}
