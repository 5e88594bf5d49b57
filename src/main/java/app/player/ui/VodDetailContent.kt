/*
 * Builds a detail screen for one item inside a BoxWithConstraints: a header sized from the width,
 * a scrolling column with title, metadata, plot, director, action buttons, cast and related rows,
 * and an episode picker drawn last when showPlaylist is true. The ScrollState navigator is shared
 * by the header's ScrollOffsetAction, the column's verticalScroll and the ScrollFocusAction on the
 * top box. Mutable states such as isCompact, favoriteIds, resumePosition, episodes and
 * showPlaylist are read during composition, so changing them recomposes the screen. Each click or
 * focus callback is wrapped in remember, keyed on its inputs, so the same instance survives
 * recomposition until a key changes.
 */
package app.player.ui

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import app.player.details.ActionButtons
import app.player.details.DetailHeader
import app.player.details.DirectorLine
import app.player.details.MetaRow
import app.player.details.RelatedRow
import app.player.details.TitleBlock
import app.player.details.formatDuration
import app.player.details.formatGenre
import app.player.episodes.EpisodePicker
import app.player.labels.episodeLabel
import app.player.resume.ResumeProgress
import app.player.shared.ScrollFocusAction
import app.player.shared.StateAction
import app.player.widgets.BackButton
import app.player.widgets.CastList
import app.player.widgets.PlotText
import app.player.widgets.formatRating
import androidx.compose.ui.focus.FocusRequester
import com.ixtato.player.core.net.VodInfoMeta
import com.ixtato.player.core.net.VodStream
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Progress
import com.ixtato.player.data.VersionInfo
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

/**
 * Content of the VOD detail screen, laid out inside a BoxWithConstraints.
 */
class VodDetailContent(
    val title: String,
    val originalTitle: String,
    val imageUrl: String,
    val navigator: ScrollState,
    val resumePosition: MutableState<Long>,
    val showPlaylist: MutableState<Boolean>,
    val viewModel: CoroutineScope,
    val isCompact: MutableState<Boolean>,
    val vodInfo: VodInfoMeta,
    val relatedItems: ArrayList<Any>,
    val actions: SnapshotStateList<Long>,
    val onPlayClick: (() -> Unit)?,
    val tagline: String,
    val mediaInfo: VersionInfo?,
    val selectedStream: MutableState<VodStream?>,
    val watchlistEntry: Progress?,
    val textStyle: FocusRequester,
    val favoriteKey: String,
    val secondaryKey: String,
    val onItemClick: (Any?) -> Unit,
    val actionHandler: MediaRef,
    val trailerUrl: String?,
    val context: Context,
    val sourceId: String,
    val playerState: XtreamCatalogRepository,
    val mediaTitle: String,
    val mediaSubtitle: String,
    val mediaPoster: String,
    val listStyle: FocusRequester,
    val focusState: MutableState<Boolean>,
    val favoriteIds: MutableState<Set<String>>,
    val episodes: MutableState<List<Any>>,
) {
    /**
     * Takes the BoxWithConstraints scope so that the incoming maxWidth and maxHeight can drive the
     * header width and the column's padding and minimum height.
     */
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        with(scope) {
            val screenWidth = maxWidth
            val screenHeight = maxHeight
            // The header is hidden in compact mode, because headerVisible is the negation of
            // isCompact.
            val headerVisible = !isCompact.value
            // The header gets 78% of the available width, so 1000.dp of width gives 780.dp; its
            // scroll action is rebuilt only when navigator changes.
            DetailHeader(
                title,
                originalTitle,
                headerVisible,
                imageUrl,
                screenWidth * 0.78f,
                remember(navigator) { ScrollOffsetAction(0, navigator) },
            )
            // This column scrolls with the same navigator that the header action and the focus
            // action receive, so all three see one scroll position.
            Column(modifier = Modifier.fillMaxSize().verticalScroll(navigator)) {
                // Focus changes reported for this box, including focus moving among the buttons
                // inside it, go to ScrollFocusAction together with the coroutine scope and
                // navigator.
                Box(
                    modifier = Modifier.fillMaxWidth()
                        .onFocusChanged(remember(viewModel, navigator) { ScrollFocusAction(viewModel, 2, navigator) })
                ) {
                    // Both sizes scale with the screen and have a floor, e.g. 960.dp wide gives
                    // 72.dp for the top and 800.dp high gives a minimum height of 420.dp.
                    Column(
                        modifier = Modifier.padding(
                            start = 48.dp,
                            top = maxOf(0.075f * screenWidth, 40.dp),
                            end = 24.dp,
                            bottom = 16.dp,
                        ).heightIn(min = maxOf(0.5f * screenHeight, 420.dp))
                    ) {
                        TitleBlock(imageUrl, tagline, 0f, 0f)
                        Spacer(Modifier.height(12.dp))

                        // "0" and blank values count as missing
                        val rating = vodInfo.rating
                            ?.takeIf { it.isNotBlank() && it != "0" }
                            ?.let { formatRating(it) }
                        // Unlike rating and year, certification is passed through without
                        // filtering blank or "0" values.
                        val certification = vodInfo.certification
                        // When year is missing, blank or "0", the first four characters of
                        // releaseDate are used. A shorter releaseDate is kept whole, and a blank
                        // one yields a blank string rather than null.
                        val year = vodInfo.year?.takeIf { it.isNotBlank() && it != "0" }
                            ?: vodInfo.releaseDate?.take(4)
                        val duration = formatDuration(vodInfo.duration, 0)
                        val genre = formatGenre(vodInfo.genre)
                        // A non-blank label from mediaInfo wins; otherwise the stream's vq is
                        // trimmed and lowercased for matching. For example, " 2160P " gives "4K"
                        // and "720p" gives "HD". Blank gives null, and any other value is returned
                        // trimmed in its original case, so "SD " gives "SD". If both sources are
                        // absent the result is null.
                        val quality = mediaInfo?.qualityLabel()?.takeIf { it.isNotBlank() }
                            ?: selectedStream.value?.vq?.let { raw ->
                                when (raw.trim().lowercase(Locale.ROOT)) {
                                    "4k", "uhd", "2160p" -> "4K"
                                    "fhd", "1080p" -> "FHD"
                                    "hd", "720p" -> "HD"
                                    "" -> null
                                    else -> raw.trim()
                                }
                            }
                        // Missing values reach MetaRow as null rather than as placeholder text.
                        MetaRow(rating, certification, year, duration, genre, quality, null)
                        Spacer(Modifier.height(8.dp))

                        // A non-blank plot is shown as is; otherwise one of two string resources
                        // is chosen depending on isCompact.
                        val plotText = if (!vodInfo.plot.isNullOrBlank()) {
                            vodInfo.plot!!
                        } else if (isCompact.value) {
                            stringResource(2131558823)
                        } else {
                            stringResource(2131558462)
                        }
                        // The text is dimmed exactly when a placeholder resource is shown instead
                        // of a real plot.
                        PlotText(
                            text = plotText,
                            dimmed = vodInfo.plot.isNullOrBlank(),
                            maxLines = 4,
                            expandable = false,
                        )
                        Spacer(Modifier.height(4.dp))

                        // A blank director becomes null, so the formatted resource is only built
                        // around a non-blank name and DirectorLine receives null otherwise.
                        val director = vodInfo.director?.takeIf { it.isNotBlank() }
                        DirectorLine(director?.let { stringResource(2131558745, it) })
                        Spacer(Modifier.height(14.dp))

                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The play label resource depends only on whether a watchlistEntry
                            // exists, not on its contents.
                            val playLabel = stringResource(if (watchlistEntry != null) 2131558751 else 2131558749)
                            // The play button takes textStyle as its focus requester, and its
                            // focus changes are written to focusState through a StateUpdater. That
                            // updater is remembered with no keys, so it keeps the focusState from
                            // the first composition.
                            ActionButtons.playButton(
                                playLabel,
                                textStyle,
                                Modifier.onFocusChanged(remember { StateUpdater(focusState, 1) }),
                                remember(favoriteKey, vodInfo, secondaryKey, onItemClick, actionHandler) {
                                    // Kind 0 here; the resume progress below gets the same inputs
                                    // with kind 1.
                                    PlayVodAction(favoriteKey, vodInfo, secondaryKey, onItemClick, actionHandler, 0)
                                },
                            )
                            // Only null hides the trailer button; an empty URL string still shows
                            // it.
                            if (trailerUrl != null) {
                                ActionButtons.trailerButton(
                                    remember(context, trailerUrl) { OpenTrailerAction(context, trailerUrl, 0) }
                                )
                            }
                            // Reading favoriteIds.value subscribes this row, so a changed set
                            // recomposes the button with the new flag.
                            val isFavorite = favoriteIds.value.contains(favoriteKey)
                            ActionButtons.favoriteButton(
                                isFavorite,
                                remember(viewModel, sourceId, actionHandler) {
                                    ToggleFavoriteAction(viewModel, sourceId, actionHandler, 0)
                                },
                            )
                            // Reading resumePosition.value here makes the resume progress
                            // recompose whenever the position changes.
                            val position = resumePosition.value
                            ResumeProgress(
                                playerState,
                                position,
                                mediaTitle,
                                mediaSubtitle,
                                secondaryKey,
                                mediaPoster,
                                remember(favoriteKey, vodInfo, secondaryKey, onItemClick, actionHandler) {
                                    PlayVodAction(favoriteKey, vodInfo, secondaryKey, onItemClick, actionHandler, 1)
                                },
                                null,
                            )
                            // Episode picker entry only when there is more than one episode
                            if (episodes.value.size > 1 && mediaInfo != null) {
                                // The label is built only when more than one episode exists and
                                // mediaInfo is non-null, which guards the non-null use of
                                // mediaInfo.
                                val episodesLabel = episodeLabel(mediaInfo, episodes.value)
                                // The episodes button takes listStyle as its focus requester, and
                                // its action depends only on showPlaylist.
                                ActionButtons.episodesButton(
                                    episodesLabel,
                                    listStyle,
                                    remember(showPlaylist) { StateAction(showPlaylist, 3) },
                                )
                            }
                        }
                    }
                    // Placed after the inner column in the same box, the back button is drawn on
                    // top of it at the top-start corner.
                    BackButton(
                        remember(actions, onPlayClick) { BackAction(actions, onPlayClick, 0) },
                        Modifier.align(Alignment.TopStart).padding(8.dp),
                    )
                }
                // Cast and related rows lie outside the focus-tracked box, so focus inside them
                // does not reach ScrollFocusAction.
                CastList(vodInfo.castList, Modifier.padding(top = 4.dp, bottom = 14.dp))
                // The click action is keyed only on actions, so a new relatedItems list reuses the
                // same action.
                RelatedRow(relatedItems, remember(actions) { RelatedItemClickAction(actions, 0) })
                // Trailing space lets the last row scroll fully clear of the screen edge.
                Spacer(Modifier.height(40.dp))
            }
            // Emitted last in the BoxWithConstraints, the picker stacks above the header and the
            // scrolling column.
            if (showPlaylist.value) {
                EpisodePicker(
                    episodes.value,
                    resumePosition.value,
                    remember(resumePosition, showPlaylist, viewModel) {
                        // The instance is rebuilt only when resumePosition, showPlaylist or
                        // viewModel change.
                        EpisodeSelectAction(viewModel, resumePosition, showPlaylist, listStyle, 0)
                    },
                    remember(showPlaylist, viewModel) {
                        // The dismiss action gets the same scope, showPlaylist and listStyle as
                        // the select action, with kind 3.
                        EpisodePickerDismissAction(viewModel, showPlaylist, listStyle, 3)
                    },
                )
            }
        }
    }
}
