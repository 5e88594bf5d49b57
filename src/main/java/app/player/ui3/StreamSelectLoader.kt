/*
 * Fetches an item's alternative stream sources, publishes them to streamsState, and, when there is
 * a choice, ranks them by the user's quality, frame-rate and bandwidth settings. URLs for every
 * ranked source then go to the player: the top one is either played or kept as the current stream,
 * and the rest become fallbacks.
 */
package app.player.ui3

import androidx.compose.runtime.MutableState
import com.ixtato.player.core.net.StreamSource
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppSettings3
import com.ixtato.player.data.CodecDiagnostics
import app.navigation.PlayerHolder
import app.playback.HeightAwareComparator
import app.playback.QualityComparator
import app.playback.StreamPlayer
import app.playback.StreamStatusComparator
import app.ui.SortComparator
import kotlinx.coroutines.delay

/** Loads the alternative streams of an item, picks the preferred one and hands the playback URLs to the player. */
internal class StreamSelectLoader(
    private val enabled: Boolean,
    private val timeoutMs: Long,
    private val settings: AppSettings3,
    private val player: StreamPlayer,
    private val streamsState: MutableState<List<StreamSource>>,
    private val selectedIdState: MutableState<Long>,
) {
    /**
     * Both states are cleared first so the previous item's streams never linger; when the loader
     * is disabled or timeoutMs is not positive, it stops with an empty list and id 0.
     */
    suspend fun run() {
        streamsState.value = emptyList()
        selectedIdState.value = 0L
        if (!enabled || timeoutMs <= 0L) return
        delay(1500L)
        // With no active repository, nothing is fetched and the cleared state remains.
        val repo = AppSettings2.activeRepository() ?: return
        val streams = repo.fetchStreamSources(timeoutMs)
        streamsState.value = streams
        // With zero or one source, the list is published but selectedIdState stays 0 and the
        // player is not touched.
        if (streams.size <= 1) return
        // Sort by quality preference
        val quality = settings.preferredQuality
        val frameRate = settings.preferredFps
        val round = player.dataSourceFactory.bitrateEstimate()
        val codec = CodecDiagnostics.maxVideoHeight
        var streams2 = streams
        if (streams.size > 1) {
            // Quality 1 to 4 caps height at 1080, 720, 480 or 360; 0 or any other value means no
            // cap. For example, quality 2 applied to heights 1080, 720 and 0 keeps 720 and 0,
            // because height 0 always passes. If the filter leaves nothing, the unfiltered list is
            // used.
            val height = when (quality) { 1 -> 1080; 2 -> 720; 3 -> 480; 4 -> 360; else -> Int.MAX_VALUE }
            val filtered = streams2.filter { if (it.height == 0) true else it.height <= height }
            if (filtered.isNotEmpty()) streams2 = filtered
            val auto = quality == 0
            // An estimate of 5,000,000 gives 5000 * 0.8 = 4000; an estimate of zero or less yields
            // 0.
            val cappedBitrate = if (round > 0) ((round / 1000 * 0.8).toInt()) else 0
            streams2 = streams2.sortedWith(
                SortComparator(
                    SortComparator(
                        HeightAwareComparator(
                            QualityComparator(
                                SortComparator(HeightAwareComparator(StreamStatusComparator(), codec, 0), 2),
                                auto, cappedBitrate,
                            ), frameRate, 1,
                        ), 3,
                    ), 1,
                ),
            )
        }
        val streams3 = streams2
        if (streams3.isEmpty()) return
        // One URL is built per source, in ranked order, so ids[0] matches the selected source.
        val ids = streams3.map { repo.buildLiveUrlWithSource(timeoutMs, it.srcId) }
        selectedIdState.value = streams3.first().srcId
        // A primary top source only gets fallbacks set; any other top source is played at once,
        // with the rest as fallbacks, and recorded in PlayerHolder.pendingUrl.
        if (streams3.first().isPrimary) {
            player.setFallbackUrls(ids.drop(1))
        } else {
            player.playWithFallbacks(ids.first(), ids.drop(1))
            PlayerHolder.pendingUrl = ids.first()
        }
    }
}
