/*
 * Loads series info, then fills vodMetaState by a name lookup only when the info lacks both plot
 * and cast or showMovieDataMissing is set.
 */
package app.player.ui

import com.ixtato.player.core.net.SeriesInfo
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodInfoMeta
import com.ixtato.player.data.XtreamCatalogRepository
import androidx.compose.runtime.MutableState

suspend fun SeriesInfoLoader(
    showMovieDataMissing: Boolean,
    remote: XtreamCatalogRepository,
    seriesId: String,
    seriesIdState: MutableState<Long>,
    infoState: MutableState<SeriesInfo?>,
    vodMetaState: MutableState<VodInfoMeta?>,
    seriesItemState: MutableState<SeriesItem?>,
    region: String
) {
    // A throwing fetch becomes null, which leaves any earlier infoState value in place.
    val remoteInfo = runCatching {
        val normalizedSeriesId = seriesIdState.value
        remote.fetchSeriesInfo(
            normalizedSeriesId,
            seriesId
        )
    }.getOrNull()
    if (remoteInfo != null) {
        (infoState).value = remoteInfo
    }
    val s_info = (infoState).value?.info
    // Metadata that is already loaded ends the call before any completeness check or lookup.
    if ((vodMetaState).value != null) {
        return // metadata already loaded
    }

    // Check whether the series info already has a plot or a cast
    val hasMovieData = s_info?.plot?.let { !it.isBlank() } == true ||
            (s_info?.castList != null && (s_info?.castList != null && (s_info?.castList?.size ?: 0) > 0))
    // Example: a blank plot with a cast of two gives hasMovieData true, so the call returns unless
    // showMovieDataMissing is set.
    if (hasMovieData == true && !showMovieDataMissing) {
        return // series info is complete, no lookup needed
    }

    // Look the metadata up by name, only if online
    if (!remote.isOnline()) return
    // The info name wins. A blank one falls back to the series item's name, and if both are blank
    // nothing is looked up.
    val seriesName = s_info?.name?.takeIf { !it.isBlank() }
        ?: seriesItemState.value?.name?.takeIf { !it.isBlank() }
    if (seriesName != null) {
        val tmdbMeta = remote.lookupTmdbMeta("series", seriesName, region)
        if (tmdbMeta != null) {
            (vodMetaState).value = tmdbMeta
        }
    }
}
