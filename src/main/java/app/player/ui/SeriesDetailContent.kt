/*
 * Lays out the header of a series or VOD detail screen in a Box. A width-capped Column holds the
 * title, a metadata row, an optional plot, a director line and a row of action buttons, and a back
 * button sits over the top-left corner. Metadata is merged from seriesInfo and two observed states
 * in a fixed priority order, and the selected episode is looked up by id in the episode list.
 * Reading State values during composition makes the block recompose when they change, while each
 * remembered handler keeps one instance until its keys change.
 */
package app.player.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.player.ui.actions.FocusScrollCallback
import app.player.ui.actions.PlayAction
import app.player.shared.StateAction
import app.player.widgets.BackButton
import app.player.widgets.PlotText
import app.player.widgets.formatRating
import app.player.details.ActionButtons
import app.player.details.MetaRow
import app.player.details.TitleBlock
import app.player.details.DirectorLine
import app.player.details.formatGenre
import app.player.ui.episodes.episodeLabel
import com.ixtato.player.core.net.SeriesInfoMeta
import com.ixtato.player.core.net.SeriesItem
import com.ixtato.player.core.net.VodInfoMeta
import com.ixtato.player.core.net.Episode
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.player.ui.KeyEventHandler
import app.player.ui.OpenTrailerAction
import app.player.ui.StateUpdater
import app.player.ui.ToggleFavoriteAction
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.CoroutineScope

/**
 * Séries - détail : titre, métadonnées, description, réalisateur, rangée d'actions et bouton retour.
 */
@Composable
internal fun LazyItemScope.SeriesDetailContent(
    scope: CoroutineScope,
    listState: LazyListState,
    screenHeight: Dp,
    screenWidth: Dp,
    backState: SnapshotStateList<Long>,
    onBack: () -> Unit,
    title: String,
    imageUrl: String,
    seriesInfo: SeriesInfoMeta?,
    subtitle: String,
    secondarySubtitle: String?,
    tertiarySubtitle: String?,
    seasons: List<String>,
    isSeries: Boolean,
    onSeasonSelect: LazyListState,
    selectedSeason: MutableState<String?>,
    onEpisodeClick: LazyListState,
    vodInfoState: State<VodInfoMeta?>,
    seriesInfoState: State<SeriesItem?>,
    episodesState: State<List<Episode>>,
    selectedEpisodeState: MutableState<String?>,
    itemRequester: FocusRequester,
    imageShape: FocusRequester,
    textStartPadding: MediaRef?,
    textMaxLines: String,
    playRequester: FocusRequester,
    playItems: List<*>,
    playTitle: String,
    playSubtitle: String,
    onPlay: (Any?) -> Unit,
    linkUrl: String?,
    context: Context,
    favoriteKey: String,
    favoriteId: String,
    favoriteItem: MediaRef,
    selectorRequester: FocusRequester,
    showSelector: MutableState<Boolean>,
    playFocused: MutableState<Boolean>,
    favoritesState: State<Set<String>>,
) {
    // The focus callback is remembered per scope and listState, so recompositions reuse one
    // instance instead of attaching a new one.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .onFocusChanged(remember(scope, listState) { FocusScrollCallback(scope, 3, listState) })
    ) {
        // Top padding is 7% of screen height capped at 40dp, so 540dp gives 37.8dp and 720dp gives
        // 40dp. Width is half the screen capped at 420dp, so 960dp gives 420dp.
        Column(
            modifier = Modifier
                .padding(
                    start = 48.dp,
                    top = minOf(screenHeight * 0.07f, 40.dp),
                    end = 24.dp,
                    bottom = 16.dp
                )
                .width(minOf(screenWidth * 0.5f, 420.dp))
        ) {
            TitleBlock(title, imageUrl, 0f, 0f)
            Spacer(Modifier.height(12.dp))
            // Note : une note vide ou "0" n'est pas affichée
            val rating = (seriesInfo?.rating ?: vodInfoState.value?.rating ?: seriesInfoState.value?.rating)
                ?.takeIf { it.isNotBlank() && it != "0" }
                ?.let { formatRating(it) }
            // A blank certification from seriesInfo falls back to vodInfoState, whose value is
            // used unfiltered, and seriesInfoState is not consulted. For rating and genre, the
            // first non-null of the three sources wins even when it is blank.
            val certification = seriesInfo?.certification?.takeIf { it.isNotBlank() }
                ?: vodInfoState.value?.certification
            // formatGenre receives null when none of the three sources has a genre.
            val genre = formatGenre(
                seriesInfo?.genre ?: vodInfoState.value?.genre ?: seriesInfoState.value?.genre
            )
            // This is null when no episode id equals the selected id, including when the list is
            // empty.
            val selectedEpisode = episodesState.value.firstOrNull { it.id == selectedEpisodeState.value }
            val episodeTitle = selectedEpisode?.title?.takeIf { it.isNotBlank() }
            MetaRow(rating, certification, subtitle, secondarySubtitle, genre, episodeTitle, null)
            // The plot is shown, limited to three lines, only for a non-blank tertiarySubtitle;
            // otherwise neither the plot nor its spacer is emitted.
            if (!tertiarySubtitle.isNullOrBlank()) {
                Spacer(Modifier.height(8.dp))
                PlotText(tertiarySubtitle, maxLines = 3, expandable = false)
            }
            Spacer(Modifier.height(4.dp))
            // The first takeIf lets a blank seriesInfo director fall back to vodInfoState. The
            // second drops a blank fallback, so DirectorLine gets null rather than an empty name.
            val director = (seriesInfo?.director?.takeIf { it.isNotBlank() } ?: vodInfoState.value?.director)
                ?.takeIf { it.isNotBlank() }
            // The name is inserted as the single format argument of the string resource.
            DirectorLine(director?.let { stringResource(2131558744, it) })
            Spacer(Modifier.height(14.dp))
            // Key events reach KeyEventHandler before the buttons do. itemRequester and imageShape
            // are not remember keys, so changing only them keeps the earlier handler.
            Row(
                modifier = Modifier.onPreviewKeyEvent(
                    remember(seasons, isSeries, scope, onSeasonSelect, selectedSeason, onEpisodeClick) {
                        KeyEventHandler(
                            seasons,
                            scope,
                            isSeries,
                            onSeasonSelect,
                            itemRequester,
                            selectedSeason,
                            onEpisodeClick,
                            imageShape
                        )
                    }
                ),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The play button exists only when textStartPadding is non-null.
                if (textStartPadding != null) {
                    // remember has no keys here, so the StateUpdater stays bound to the
                    // playFocused passed in the first composition.
                    val playModifier = Modifier.onFocusChanged(remember { StateUpdater(playFocused, 2) })
                    // PlayAction gets the selectedEpisodeState holder itself, not its value, so an
                    // episode change alone does not rebuild it.
                    val onPlayClick = remember(
                        playItems,
                        selectedEpisodeState,
                        playTitle,
                        playSubtitle,
                        onPlay,
                        textStartPadding
                    ) {
                        PlayAction(
                            textStartPadding,
                            playItems,
                            playTitle,
                            playSubtitle,
                            onPlay,
                            selectedEpisodeState,
                            3
                        )
                    }
                    ActionButtons.playButton(textMaxLines, playRequester, playModifier, onPlayClick)
                }
                // There is no trailer button without a linkUrl.
                if (linkUrl != null) {
                    val onLinkClick = remember(context, linkUrl) { OpenTrailerAction(context, linkUrl, 1) }
                    ActionButtons.trailerButton(onLinkClick)
                }
                // Membership is checked with favoriteKey while the toggle is built with
                // favoriteId. Reading value here recomposes the button when the set changes.
                val isFavorite = favoritesState.value.contains(favoriteKey)
                val onFavoriteClick = remember(scope, favoriteId, favoriteItem) {
                    ToggleFavoriteAction(scope, favoriteId, favoriteItem, 1)
                }
                ActionButtons.favoriteButton(isFavorite, onFavoriteClick)
                // This is the same lookup as selectedEpisode above.
                val currentEpisode = episodesState.value.firstOrNull { it.id == selectedEpisodeState.value }
                // Le sélecteur n'apparaît que s'il y a plusieurs choix
                if (episodesState.value.size > 1 && currentEpisode != null) {
                    val label = episodeLabel(currentEpisode, episodesState.value)
                    // The StateAction is rebuilt only when a different showSelector state object
                    // is passed.
                    val onSelectorClick = remember(showSelector) { StateAction(showSelector, 5) }
                    ActionButtons.episodesButton(label, selectorRequester, onSelectorClick)
                }
            }
        }
        // Declared after the Column, the back button is drawn over it in the Box's top-start
        // corner, 8dp in.
        val onBackClick = remember(backState, onBack) { BackAction(backState, onBack, 1) }
        BackButton(onBackClick, Modifier.align(Alignment.TopStart).padding(8.dp))
    }
}
