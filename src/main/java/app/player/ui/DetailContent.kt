package app.player.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import com.ixtato.player.core.net.SeriesInfo
import com.ixtato.player.core.net.SeriesInfoMeta
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope

/** Fills the detail list: hero, loading row, seasons and episodes for series, cast, more items and the end row. */
internal class DetailContent(
    private val seriesInfo: SeriesInfo?,
    private val isSeries: Boolean,
    private val cast: List<*>,
    private val moreItems: ArrayList<*>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val headerHeight: Float,
    private val padding: Float,
    private val lazyState: V.r_2,
    private val onAction: () -> Unit,
    private val seriesName: String?,
    private val region: String?,
    private val seriesInfoMeta: SeriesInfoMeta?,
    private val plot: String?,
    private val genre: String?,
    private val year: String?,
    private val seasons: List<*>,
    private val selectedSeason: LazyListState,
    private val episodesListState: L.d0_2<*>,
    private val seriesItemState: LazyListState,
    private val selectedEpisodeState: L.d0_2<*>,
    private val focusState: L.d0_2<*>,
    private val playbackState: L.d0_2<*>,
    private val vodState: L.d0_2<*>,
    private val onEpisodeClick: c0.p_2,
    private val onEpisodeFocus: c0.p_2,
    private val playable: MediaRef?,
    private val rating: String?,
    private val onFavoriteClick: c0.p_2,
    private val episodes: List<*>,
    private val language: String?,
    private val imageUrl: String?,
    private val onPlayClick: (Any?) -> Unit,
    private val genreText: String?,
    private val context: Context,
    private val itemId: String?,
    private val secondarySubtitle: String?,
    private val item: MediaRef,
    private val onFocusChanged: c0.p_2,
    private val favoriteIds: L.d0_2<*>,
    private val favoriteState: L.d0_2<*>,
    private val favoriteIdsState: L.d0_2<*>,
    private val catalog: XtreamCatalogRepository,
    private val seasonList: List<*>,
    private val title: String?,
    private val subtitle: String?,
    private val episodesDisplay: L.d0_2<*>,
    private val selectedEpisodeIdState: L.d0_2<*>
) : (LazyListScope) -> Unit {

    // The class is a LazyListScope function, so an instance serves directly as list content. Rows
    // are produced in call order: hero first, then the optional loading, seasons, episodes, cast
    // and more rows, and "end" always last. Each string passed is used at most once per call, so
    // no two rows share one.
    override fun invoke(listScope: LazyListScope) {
        w0.y_2.b(listScope, "hero", T.a_2(
                1918193783,
                SeriesDetailContent(
                    scope,
                    listState,
                    headerHeight,
                    padding,
                    lazyState,
                    onAction,
                    seriesName,
                    region,
                    seriesInfoMeta,
                    plot,
                    genre,
                    year,
                    seasons,
                    isSeries,
                    selectedSeason,
                    episodesListState,
                    seriesItemState,
                    selectedEpisodeState,
                    focusState,
                    playbackState,
                    vodState,
                    onEpisodeClick,
                    onEpisodeFocus,
                    playable,
                    rating,
                    onFavoriteClick,
                    episodes,
                    language,
                    imageUrl,
                    onPlayClick,
                    genreText,
                    context,
                    itemId,
                    secondarySubtitle,
                    item,
                    onFocusChanged,
                    favoriteIds,
                    favoriteState,
                    favoriteIdsState
                ),
                true
            ), 2)
        // The loading row shows only while seriesInfo is null, and it sits directly under the
        // hero.
        if (seriesInfo == null) {
            w0.y_2.b(listScope, "loading", ListPlaceholders.Loading, 2)
        }
        // Seasons and episodes are both gated on isSeries, so a non-series item never gets either.
        // They do not wait for seriesInfo, so they can appear together with the loading row. Both
        // receive the same selectedSeason and episodesListState, which keeps the two rows in step.
        if (isSeries) {
            w0.y_2.b(listScope, "seasons", T.a_2(
                    514162149,
                    CertificateHeaderContentLambda(
                        seasons,
                        seriesItemState,
                        isSeries,
                        scope,
                        selectedSeason,
                        playable,
                        episodesListState,
                        catalog,
                        seasonList,
                        title,
                        onEpisodeClick,
                        onFavoriteClick,
                        onEpisodeFocus,
                        imageUrl,
                        subtitle,
                        vodState
                    ),
                    true
                ), 2
            )
            w0.y_2.b(listScope, "episodes", T.a_2(
                    811397006,
                    SearchFieldItem(
                        selectedSeason,
                        seasons,
                        isSeries,
                        scope,
                        episodesListState,
                        seriesItemState,
                        seasonList,
                        title,
                        catalog,
                        imageUrl,
                        episodesDisplay,
                        episodes,
                        vodState,
                        language,
                        onPlayClick,
                        subtitle,
                        selectedEpisodeIdState,
                        onEpisodeClick,
                        onEpisodeFocus
                    ),
                    true
                ), 2
            )
        }
        // An empty cast list adds no row at all rather than an empty one.
        if (cast.isNotEmpty()) {
            w0.y_2.b(listScope, "cast", T.a_2(
                    -239862140,
                    ContentSwitchLambda(
                        0,
                        cast
                    ),
                    true
                ), 2
            )
        }
        // The same holds for moreItems: the row is skipped when the list is empty.
        if (moreItems.isNotEmpty()) {
            w0.y_2.b(listScope, "more", T.a_2(
                    -993886429,
                    SectionContentLambda(moreItems, 0, lazyState),
                    true
                ), 2
            )
        }
        // Added without a condition, so even an empty detail still ends with the end row.
        w0.y_2.b(listScope, "end", ListPlaceholders.End, 2)
    }
}
