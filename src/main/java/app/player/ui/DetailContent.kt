/*
 * Builds the rows of a lazy detail list as a function object that is called with a LazyListScope.
 * invoke emits keyed items in a fixed order, and each optional section appears only when its input
 * is present: the hero always, a loading row while seriesInfo is null, seasons and episodes only
 * for a series, cast and related rows only when non-empty, and a closing row last. Most
 * constructor values are not read here but are passed unchanged into the row composables, so the
 * rows share the same state and focus requester instances.
 */
package app.player.ui

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.Dp
import app.player.details.RelatedRow
import app.player.widgets.CastList
import com.ixtato.player.core.net.CastMember
import com.ixtato.player.core.net.Episode
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodInfoMeta
import com.ixtato.player.data.Progress
import com.ixtato.player.core.net.SeriesInfo
import com.ixtato.player.core.net.SeriesInfoMeta
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope

/** Fills the detail list: hero, loading row, seasons and episodes for series, cast, more items and the end row. */
internal class DetailContent(
    private val seriesInfo: SeriesInfo?,
    private val isSeries: Boolean,
    private val cast: List<CastMember>,
    private val moreItems: ArrayList<Any>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val headerHeight: Dp,
    private val padding: Dp,
    private val lazyState: SnapshotStateList<Long>,
    private val onAction: () -> Unit,
    private val seriesName: String,
    private val region: String,
    private val seriesInfoMeta: SeriesInfoMeta?,
    private val plot: String,
    private val genre: String?,
    private val year: String?,
    private val seasons: List<String>,
    private val selectedSeason: LazyListState,
    private val episodesListState: MutableState<String?>,
    private val seriesItemState: LazyListState,
    private val selectedEpisodeState: MutableState<VodInfoMeta?>,
    private val focusState: MutableState<SeriesItem?>,
    private val playbackState: State<List<Episode>>,
    private val vodState: MutableState<String?>,
    private val onEpisodeClick: FocusRequester,
    private val onEpisodeFocus: FocusRequester,
    private val playable: MediaRef?,
    private val rating: String,
    private val onFavoriteClick: FocusRequester,
    private val episodes: List<*>,
    private val language: String,
    private val imageUrl: String,
    private val onPlayClick: (Any?) -> Unit,
    private val genreText: String?,
    private val context: Context,
    private val itemId: String,
    private val secondarySubtitle: String,
    private val item: MediaRef,
    private val onFocusChanged: FocusRequester,
    private val favoriteIds: MutableState<Boolean>,
    private val favoriteState: MutableState<Boolean>,
    private val favoriteIdsState: State<Set<String>>,
    private val catalog: XtreamCatalogRepository,
    private val seasonList: List<Episode>,
    private val title: String,
    private val subtitle: String,
    private val episodesDisplay: MutableState<Boolean>,
    private val selectedEpisodeIdState: State<Map<String, Progress>>
) : (LazyListScope) -> Unit {

    // Keys are fixed strings, so each appears at most once per call, as the lazy list's unique-key
    // rule requires. Example: no seriesInfo, an empty cast and two related items give hero,
    // loading, more, end.
    override fun invoke(listScope: LazyListScope) {
        listScope.item("hero") {
                // isSeries is passed along rather than checked here, so this row is emitted for
                // series and non-series items alike.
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
                )
            }
        // seriesInfo is read only for this null check. When a call is made with non-null
        // seriesInfo, the loading row is dropped and every later row moves up one index.
        if (seriesInfo == null) {
            // PlaceholderItem returns a function that is applied to the item scope. Its argument
            // differs from the one used for the end row.
            listScope.item("loading") { PlaceholderItem(0)(this) }
        }
        // Both series rows receive the same selectedSeason, episodesListState, seriesItemState and
        // vodState, so a change one row makes to these states is visible to the other.
        if (isSeries) {
            listScope.item("seasons") {
                    // EpisodesSection and SearchFieldItem are factories whose results are invoked
                    // with the item scope. The hero and cast rows are called directly.
                    EpisodesSection(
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
                    )(this)
            }
            listScope.item("episodes") {
                    // Only this row receives episodesDisplay and the string-keyed Progress map
                    // from selectedEpisodeIdState.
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
                    )(this)
            }
        }
        // An empty cast emits no row at all, rather than an empty row.
        if (cast.isNotEmpty()) {
            listScope.item("cast") {
                    CastList(
                        cast
                    )
            }
        }
        if (moreItems.isNotEmpty()) {
            listScope.item("more") {
                    RelatedRow(moreItems, RelatedItemClickAction(lazyState, 0))
            }
        }
        // The closing row is always emitted. With seriesInfo set, isSeries false and both lists
        // empty, the list is just hero and end.
        listScope.item("end") { PlaceholderItem(1)(this) }
    }
}
