/*
 * A one-shot suspend job that ignores its scope. It picks a catalog id, looks up the catalog,
 * fetches a list of StreamItem and publishes it to Compose state in a single write.
 */
package app.player.ui3

import androidx.compose.runtime.MutableState
import app.ui.ButtonComposable
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.LanguageTrackResolver
import com.ixtato.player.data.ProviderCatalog
import com.ixtato.player.data.StreamItem
import kotlinx.coroutines.CoroutineScope

/**
 * 按当前 source 查出 catalog，再按 preferLocal 拉取对应列表写入 listState；
 * timeoutMs 不为正或找不到 catalog 时写入空列表。
 */
internal class ChannelListLoader(
    private val source: StreamItem?,
    private val timeoutMs: Long,
    private val preferLocal: Boolean,
    private val listState: MutableState<List<StreamItem>>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When source is null, the id falls back to ButtonComposable.defaultSourceId, so the
        // catalog lookup always gets an id.
        val sid = source?.sourceId ?: ButtonComposable.defaultSourceId

        val catalog: ProviderCatalog? = AppSettings2.catalogFor(sid)
        // The branches are checked in order, so a non-positive timeoutMs wins even when a catalog
        // exists. For example, timeoutMs = 0 gives an empty list, although catalogFor has already
        // run.
        val items: List<StreamItem> = when {
            timeoutMs <= 0L -> emptyList()
            catalog == null -> emptyList()
            else -> {
                val profile = catalog.profile.toDispatch()
                // When preferLocal is true, findSeriesVariants is used; otherwise findVodVariants
                // is used. Both receive the same converted profile.
                if (preferLocal) {
                    LanguageTrackResolver.findSeriesVariants(
                        excludeStreamId = timeoutMs,
                        profile = profile,
                    )
                } else {
                    LanguageTrackResolver.findVodVariants(
                        excludeStreamId = timeoutMs,
                        profile = profile,
                    )
                }
            }
        }
        // Every branch ends here, so each run replaces listState, even with an empty list.
        listState.value = items
    }
}
