package app.player.ui

import androidx.compose.runtime.MutableState
import com.ixtato.player.data.LanguageTrackResolver
import kotlinx.coroutines.CoroutineScope

class SeasonLoader(
    private val source: String,
    private val ttl: Long,
    private val state: MutableState<List<Any>>
) : SuspendAction {
    override suspend fun invoke(scope: CoroutineScope) {
        // Replaces the whole list on each run; ttl and source pass straight through.
        state.value = LanguageTrackResolver.findVodVariants(ttl, source)
    }
}
