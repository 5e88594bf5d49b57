/*
 * Builds the player's on-screen controls from state holders handed in by the caller, reading their
 * current values during composition so that a change to any of them redraws the overlay. Display
 * values are picked from sources in a fixed order: a measured frame rate before the player's and
 * the track's, reported audio channels before the track's, and a still image before a channel
 * logo. The isLive flag and timeshiftActiveState choose between a programme progress bar and a
 * seek bar, and between channel-step and seek buttons. Button handlers are action objects created
 * with remember and given the same state holders and interactionCounter.
 */
package app.player.ui3

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.SettingsInputAntenna
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.navigation.PendingItems
import app.playback.StreamPlayer
import com.ixtato.player.data.AppSettings3
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.NowNext
import com.ixtato.player.data.Programme
import common.ChannelImages
import app.ui3.TimeFormatter
import controls.PlayerWidgets
import playlist.FavoriteToggleAction
import playlist.SeekStepHandler
import seeking.SeekDragHandler
import tracks.TrackMenuAction
import kotlin.math.roundToInt

/**
 * Content of the player's animated control overlay: a top bar with the title, stream info and clock,
 * and a bottom panel with channel or programme details, progress and the control buttons.
 */
class PlayerControlsContent(
    val streamName: String?,
    val player: StreamPlayer,
    val track: MediaRef?,
    val settings: AppSettings3,
    val frameRateState: MutableFloatState,
    val videoWidthState: MutableIntState,
    val videoHeightState: MutableIntState,
    val audioChannelsState: MutableIntState,
    val selectedAudioTrackState: MutableState<String?>,
    val clockState: MutableLongState,
    val isLive: Boolean,
    val hasChannelList: Boolean,
    val channelIndexState: MutableIntState,
    val nowNextState: MutableState<NowNext?>,
    val timeshiftActiveState: MutableState<Boolean>,
    val positionState: MutableLongState,
    val durationState: MutableLongState,
    val seekPreviewState: MutableState<Long?>,
    val pendingSeekState: MutableLongState,
    val seekRepeatState: MutableIntState,
    val controlsVisibleState: MutableState<Boolean>,
    val interactionCounter: MutableIntState,
    val playFocusRequester: FocusRequester,
    val hasNextItem: Boolean,
    val isPlaylistItem: Boolean,
    val itemKey: String?,
    val context: Context,
    val channelId: String?,
    val channelSwitchState: MutableState<Boolean>,
    val isPlayingState: MutableState<Boolean>,
    val episodeIndexState: MutableIntState,
    val nextItemState: MutableState<Boolean>,
    val nextItemPendingState: MutableState<Boolean>,
    val trackMenuVisibleState: MutableState<Boolean>,
    val audioTrackListState: MutableState<List<*>>,
    val subtitleTrackListState: MutableState<List<*>>,
    val sourceListState: MutableState<List<*>>,
    val sourcePickerVisibleState: MutableState<Boolean>,
    val listPickerVisibleState: MutableState<Boolean>,
    val infoPanelVisibleState: MutableState<Boolean>,
    val favoriteState: MutableState<Boolean>,
) {

    // Draws both bars into the caller's animated visibility scope, and each read of a .value or
    // .intValue below subscribes the composition to that state. The action objects are passed to
    // the widgets through casts to function types such as (Long) -> Unit, which is why the
    // unchecked-cast warning is suppressed.
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Bare Modifier starts the chains for child widgets, so each use begins with no size,
        // padding or alignment of its own.
        val modifier = Modifier
        val fillMaxSize = Modifier.fillMaxSize()
        val topStart = Alignment.TopStart

        // Root box
        Box(fillMaxSize, topStart) {

        // Top bar
        val topBarWidth = Modifier.align(topStart).fillMaxWidth(1.0f)
        // Half-transparent black behind the top bar keeps the white text readable over video; the
        // bottom panel uses its own fixed colour value.
        val scrimColor = Color.Black.copy(alpha = 0.5f)
        val rectangleShape = RectangleShape
        val topBarBackground = topBarWidth.background(scrimColor, rectangleShape)
        // horizontalPadding is shared by the top bar and the bottom panel. verticalPadding also
        // sets the gap after the thumbnail and the space above the button row, so changing it
        // moves all three.
        val horizontalPadding = 20f
        val verticalPadding = 12f
        val topBarModifier = topBarBackground.padding(horizontalPadding.dp, verticalPadding.dp)
        val centerVertically = Alignment.CenterVertically
        val rowArrangement = Arrangement.Start
        Row(topBarModifier, rowArrangement, centerVertically) {
        val streamName = this@PlayerControlsContent.streamName
        val title = streamName ?: ""
        val white = Color.White
        val titleStyle = MaterialTheme.typography.titleLarge
        val semiBold = FontWeight.SemiBold
        // Weight with fill true gives the title all the width left after the chips and clock, and
        // maxLines 1 keeps a long name from pushing them off the row.
        Text(title, Modifier.weight(1f, true), white, fontWeight = semiBold, maxLines = 1, style = titleStyle)

        // Frame rate: measured value, else the player's, else the track's
        val measuredFrameRate = frameRateState.floatValue
        // The condition is written as not-at-least-one, so a NaN reading, for which every
        // comparison is false, counts as no measurement, as do zero and negative values.
        var measuredFps: Float? = measuredFrameRate
        if (!(measuredFrameRate >= 1.0f)) {
            measuredFps = null
        }
        val player = this@PlayerControlsContent.player
        val track = this@PlayerControlsContent.track
        var frameRate: Number?
        if (measuredFps != null) {
            // The measured rate is rounded to a whole number, so 29.97 becomes 30 and 23.976
            // becomes 24.
            frameRate = measuredFps.roundToInt()
        } else {
            // Fallback order: the player's frame rate if it is at least 1, otherwise the track's
            // fps if present and at least 1 after truncation, otherwise no rate and no fps chip.
            val playerFrameRate = player.frameRate
            frameRate = playerFrameRate
            if (playerFrameRate < 1) {
                frameRate = null
            }
            if (frameRate == null) {
                if (track != null) {
                    frameRate = track.fps
                    if (frameRate == null || frameRate.toInt() < 1) {
                        frameRate = null
                    }
                } else {
                    frameRate = null
                }
            }
        }

        // With the setting off the chip list is empty, so neither the chips nor the spacer after
        // them are drawn.
        val showStreamInfo = settings.showStreamInfo
        val selectedAudioTrack = selectedAudioTrackState
        val infoChips: List<String>
        if (!showStreamInfo) {
            infoChips = emptyList()
        } else {
            // Negative sizes are clamped to zero, so an unset dimension cannot meet any threshold
            // below.
            var width = videoWidthState.intValue
            var height = videoHeightState.intValue
            if (height < 0) {
                height = 0
            }
            if (width < 0) {
                width = 0
            }
            var resolution: String?
            if (height > 0 || width > 0) {
                // Either dimension can reach the upper tiers, but only height sets the tiers below
                // 720p. 1920x1080 gives 1080p because a height of 1080 is at least 1000. 3840x1600
                // gives 4K through the width, 720x576 gives 576p and a height of 150 gives 150p. A
                // width of 640 with a height of 0 matches nothing and gives an empty string.
                resolution = if (height >= 2000 || width >= 3200) {
                    "4K"
                } else if (height >= 1400 || width >= 2400) {
                    "1440p"
                } else if (height >= 1000 || width >= 1800) {
                    "1080p"
                } else if (height >= 700 || width >= 1200) {
                    "720p"
                } else if (height >= 540) {
                    "576p"
                } else if (height >= 400) {
                    "480p"
                } else if (height >= 340) {
                    "360p"
                } else if (height >= 260) {
                    "288p"
                } else if (height >= 200) {
                    "240p"
                } else if (height > 0) {
                    "${height}p"
                } else {
                    ""
                }
            } else {
                resolution = ""
            }
            // Blank labels become null so that listOfNotNull drops them instead of drawing an
            // empty chip.
            if (resolution.isBlank()) {
                resolution = null
            }
            // The fps label takes the integer part, so a track fps of 25.0 shows as 25fps.
            val fpsLabel = if (frameRate != null) "${frameRate.toInt()}fps" else null

            // Audio channels: reported value, else the track's unless another audio track is selected
            val channelsState = audioChannelsState
            val channels: Int
            // The value reported through audioChannelsState wins whenever it is positive.
            if (channelsState.intValue > 0) {
                channels = channelsState.intValue
            } else if (track != null) {
                // The track's channel count is used only while selectedAudioTrackState holds null.
                // With a selection and no reported value, channels is 0 and the label is dropped.
                val channelSource: MediaRef? = if (selectedAudioTrack.value == null) track else null
                channels = channelSource?.audioChannels ?: 0
            } else {
                channels = 0
            }
            val channelLabel: String?
            if (channels > 0) {
                // Both strings are looked up before choosing. A count of 1 picks mono and 2 picks
                // stereo, 6 gives 5.1 and 8 gives 7.1. Any other count, such as 4, gives 4ch.
                val mono = stringResource(2131558410)
                val stereo = stringResource(2131558411)
                channelLabel = if (channels > 0) {
                    when (channels) {
                        1 -> mono
                        2 -> stereo
                        6 -> "5.1"
                        8 -> "7.1"
                        else -> "${channels}ch"
                    }
                } else {
                    null
                }
            } else {
                channelLabel = null
            }
            // The order here is the display order of the chips: resolution, then frame rate, then
            // channels.
            infoChips = listOfNotNull(resolution, fpsLabel, channelLabel)
        }
        if (!infoChips.isEmpty()) {
            // The chips and a 10dp gap come before the clock only when there is something to show.
            PlayerWidgets.StreamInfoChips(infoChips, null)
            Spacer(modifier.width(10.dp))
        }
        // The clock text is formatted from clockState, so the top bar changes whenever its owner
        // updates that value.
        Text(TimeFormatter.formatTime(clockState.longValue), color = white, style = MaterialTheme.typography.titleMedium)
        }

        // Bottom panel
        val bottomPanelModifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(1.0f)
            .background(Color(3860144952L), rectangleShape)
            .padding(horizontalPadding.dp, 14.dp)
        val columnArrangement = Arrangement.Top
        val startAlignment = Alignment.Start
        // The bottom panel stacks the header row, the progress or seek area and the button row,
        // with spacers between them.
        Column(bottomPanelModifier, columnArrangement, startAlignment) {

        // Header row: image and titles
        Row(modifier, rowArrangement, centerVertically) {
        val live = isLive
        // A still image is used only for non-live items with a non-blank value. Live items and
        // missing stills fall back to the channel logo, which receives track?.icon even when the
        // track is null.
        var thumbnailUrl: String? = track?.still
        if (thumbnailUrl == null || live || thumbnailUrl.isBlank()) {
            thumbnailUrl = null
        }
        if (thumbnailUrl != null) {
            val description = streamName ?: ""
            ChannelImages.Thumbnail(thumbnailUrl, description,
                modifier.width(96.dp).height(54.dp).clip(RoundedCornerShape(8)))
        } else {
            ChannelImages.Logo(track?.icon, streamName ?: "",
                modifier.width(70.dp).height(44.dp).clip(RoundedCornerShape(8)))
        }
        Spacer(modifier.width(verticalPadding.dp))
        // The titles column takes the width left beside the image.
        val titlesModifier = Modifier.weight(1f, true)
        Column(titlesModifier, columnArrangement, startAlignment) {
        val showPosition = hasChannelList
        val channelIndex = channelIndexState
        if (showPosition) {
            // The position is shown one-based against the pending item count, so index 0 in a list
            // of 12 passes 1 and 12 to the format string.
            Text(stringResource(2131559020, channelIndex.intValue + 1, PendingItems.items.size),
                color = Color.White.copy(alpha = 0.6f), style = MaterialTheme.typography.labelMedium)
        }
        // The stream name appears both here and in the top bar, and both are limited to one line.
        Text(streamName ?: "", color = Color.White, fontWeight = FontWeight.SemiBold, maxLines = 1,
            style = MaterialTheme.typography.titleMedium)
        val nowNext = nowNextState
        // The programme title shows only for live streams, even when now/next data is present for
        // other items.
        var currentProgramme: Programme? = nowNext.value?.now
        if (!live) {
            currentProgramme = null
        }
        if (currentProgramme != null) {
            Text(currentProgramme.title, color = MaterialTheme.colorScheme.primary, maxLines = 1,
                style = MaterialTheme.typography.bodyMedium)
        }
        }
        }
        Spacer(modifier.height(10.dp))
        val live = isLive
        val white = Color.White
        val nowNext = nowNextState
        val timeshiftActive = timeshiftActiveState
        val controlsVisible = controlsVisibleState
        val interaction = interactionCounter
        // Live playback without timeshift shows programme progress. Live with timeshift active
        // falls through to the seek bar like on-demand items. If no current programme is known,
        // the live branch draws nothing.
        if (live && !timeshiftActive.value) {
            // Live: progress of the current programme and the next one
            val programme: Programme? = nowNext.value?.now
            if (programme != null) {
                // Progress is elapsed wall-clock time over programme length, clamped to 0..1.
                // Start 0, stop 3,600,000 and now 900,000 give 0.25, and a time before the start
                // gives 0. The clock is read at composition, so the bar moves only when this block
                // is recomposed.
                val progress = (
                    (System.currentTimeMillis() - programme.startMs).toFloat() / (programme.stopMs - programme.startMs)).coerceIn(
                    0.0f,
                    1.0f
                )
                // Keying remember on progress creates a new provider lambda only when the value
                // changes, and the lambda just returns that captured value.
                val progressLambda = remember(progress) { { progress } }
                val progressProvider = progressLambda as () -> Float
                // The unfilled track is white at 15% alpha so that it stays faint behind the
                // primary-coloured progress.
                LinearProgressIndicator(progressProvider, modifier.fillMaxWidth(1.0f),
                    MaterialTheme.colorScheme.primary, Color.White.copy(alpha = 0.15f))
                val timesModifier = modifier.fillMaxWidth(1.0f).padding(top = 4.dp)
                Row(timesModifier, rowArrangement, Alignment.Top) {
                // Start and stop times are joined by an en dash.
                Text(TimeFormatter.formatTime(programme.startMs) + " \u2013 " + TimeFormatter.formatTime(programme.stopMs),
                    color = Color.White.copy(alpha = 0.6f), style = MaterialTheme.typography.labelMedium)
                val upcoming: Programme? = nowNext.value?.next
                if (upcoming != null) {
                    // The weighted spacer pushes the next-programme label to the right edge of the
                    // time row.
                    Spacer(Modifier.weight(1f, true))
                    Text(stringResource(2131559026, upcoming.title),
                        color = Color.White.copy(alpha = 0.6f), maxLines = 1, style = MaterialTheme.typography.labelMedium)
                }
                }
            }
        } else {
            // On demand or timeshift: seek bar
            val position = positionState
            // Position and duration are read here, so the seek bar is recomposed on each position
            // update.
            val positionValue = position.longValue
            val duration = durationState
            val durationValue = duration.longValue
            val seekPreview = seekPreviewState
            val previewPosition = seekPreview.value
            // The drag handler is remembered with no key, so the first instance is kept. It holds
            // the state holders themselves and so sees later values written into them.
            val dragHandler = remember {
                val pendingSeek = pendingSeekState
                val seekRepeat = seekRepeatState
                SeekDragHandler(duration, pendingSeek, seekRepeat, seekPreview, position, controlsVisible,
                    interaction)
            }
            val onDrag = dragHandler as (Long) -> Unit
            // The step handler is rebuilt only when the player changes. It receives the player, 10
            // and the interaction counter.
            val seekHandler = remember(player) {
                SeekStepHandler(player, 10, interaction)
            }
            val onSeekStep = seekHandler as (Long) -> Unit
            // The seek bar gets both the real position and any preview position, plus the drag and
            // step callbacks.
            PlayerWidgets.SeekBar(positionValue, durationValue, previewPosition, onDrag, onSeekStep)
        }

        // Control buttons
        Spacer(modifier.height(verticalPadding.dp))
        Row(modifier, Arrangement.spacedBy(6.dp), centerVertically) {
        val playFocus = playFocusRequester
        val playlistItem = isPlaylistItem
        val playing = isPlayingState
        val selectedAudioTrack = selectedAudioTrackState
        val showPosition = hasChannelList
        val channelIndex = channelIndexState
        // Live items step channels around play/pause. Other items get rewind, play/pause, forward
        // and possibly a next-item button. The play/pause button holds playFocusRequester in both
        // branches, so the requester has a target in either mode.
        if (live) {
            val skipPrevious = Icons.Filled.SkipPrevious
            val previousLabel = stringResource(2131559018)
            val channelSwitch = channelSwitchState
            // Previous and next differ only in their final argument, 1 and 0. Both are rebuilt
            // when hasChannelList changes and are disabled without a channel list.
            val previousAction = remember(showPosition) {
                LiveChannelStepAction(interaction, showPosition, selectedAudioTrack, timeshiftActive,
                    channelIndex, channelSwitch, controlsVisible, 1)
            }
            val onPrevious = previousAction as () -> Unit
            PlayerWidgets.ControlButton(skipPrevious, previousLabel, enabled = showPosition, onClick = onPrevious)
            // The icon follows isPlayingState: pause while playing, play otherwise.
            val playPauseIcon = if (playing.value) Icons.Filled.Pause else Icons.Filled.PlayArrow
            val playPauseLabel = stringResource(2131559017)
            // The live play/pause passes 3 to PlayerCommandAction while the on-demand one passes
            // 1, so the two buttons are not interchangeable.
            val playPauseAction = remember(player) {
                PlayerCommandAction(player, interaction, 3)
            }
            val onPlayPause = playPauseAction as () -> Unit
            PlayerWidgets.ControlButton(playPauseIcon, playPauseLabel, true, focusRequester = playFocus, onClick = onPlayPause)
            val nextIcon = Icons.Filled.SkipNext
            val nextLabel = stringResource(2131559016)
            val nextAction = remember(showPosition) {
                LiveChannelStepAction(interaction, showPosition, selectedAudioTrack, timeshiftActive,
                    channelIndex, channelSwitch, controlsVisible, 0)
            }
            val onNext = nextAction as () -> Unit
            PlayerWidgets.ControlButton(nextIcon, nextLabel, enabled = showPosition, onClick = onNext)
        } else {
            val rewindIcon = Icons.Filled.Replay10
            val rewindLabel = stringResource(2131559014)
            // Rewind, play/pause and forward are PlayerCommandAction instances told apart by their
            // last argument (0, 1 and 2). Each is rebuilt only when the player changes.
            val rewindAction = remember(player) {
                PlayerCommandAction(player, interaction, 0)
            }
            val onRewind = rewindAction as () -> Unit
            PlayerWidgets.ControlButton(rewindIcon, rewindLabel, onClick = onRewind)
            val playPauseIcon = if (playing.value) Icons.Filled.Pause else Icons.Filled.PlayArrow
            val playPauseLabel = stringResource(2131559017)
            val playPauseAction = remember(player) {
                PlayerCommandAction(player, interaction, 1)
            }
            val onPlayPause = playPauseAction as () -> Unit
            PlayerWidgets.ControlButton(playPauseIcon, playPauseLabel, true, focusRequester = playFocus, onClick = onPlayPause)
            val forward10 = Icons.Filled.Forward10
            val forwardLabel = stringResource(2131559015)
            val forwardAction = remember(player) {
                PlayerCommandAction(player, interaction, 2)
            }
            val onForward = forwardAction as () -> Unit
            PlayerWidgets.ControlButton(forward10, forwardLabel, onClick = onForward)
            val showNext = hasNextItem
            // The next-item button exists only when hasNextItem is true. Its action is rebuilt
            // when that flag, the playlist flag, the item key or the player changes, and it
            // receives the episode index, next-item and pending-next state holders.
            if (showNext) {
                val nextIcon = Icons.Filled.SkipNext
                val nextLabel = stringResource(2131559025)
                val key = itemKey
                val nextAction = remember(showNext, playlistItem, key, player) {
                    val nextItem = nextItemState
                    val nextItemPending = nextItemPendingState
                    val episodeIndex = episodeIndexState
                    NextItemAction(interaction, showNext, episodeIndex, playlistItem, key, nextItem, player,
                        nextItemPending, controlsVisible)
                }
                val onNextItem = nextAction as () -> Unit
                PlayerWidgets.ActionButton(nextIcon, nextLabel, onClick = onNextItem)
            }
        }
        // The weighted spacer pushes the track, source, list, info and favourite buttons to the
        // end of the row.
        Spacer(Modifier.weight(1f))
        val tracksIcon = Icons.Filled.Subtitles
        val tracksLabel = stringResource(2131559013)
        // The track menu action is rebuilt with the player and receives both track lists and the
        // menu visibility flag.
        val tracksAction = remember(player) {
            val audioTrackList = audioTrackListState
            val subtitleTrackList = subtitleTrackListState
            val trackMenuVisible = trackMenuVisibleState
            TrackMenuAction(interaction, player, trackMenuVisible, audioTrackList, subtitleTrackList, 1)
        }
        val onTracks = tracksAction as () -> Unit
        PlayerWidgets.ActionButton(tracksIcon, tracksLabel, onClick = onTracks)
        // The source picker button appears only for live items with more than one source.
        if (live && sourceListState.value.size > 1) {
            val sourcesIcon = Icons.Filled.SettingsInputAntenna
            val sourcesLabel = stringResource(2131559038)
            // This action and the list and info actions are ShowPanelAction instances remembered
            // with no keys and told apart by their last argument (0, 1 and 2).
            val sourcesAction = remember {
                val sourcePickerVisible = sourcePickerVisibleState
                ShowPanelAction(interaction, sourcePickerVisible, 0)
            }
            val onSources = sourcesAction as () -> Unit
            PlayerWidgets.ActionButton(sourcesIcon, sourcesLabel, onClick = onSources)
        }
        // The list button needs a playlist item and more than one pending item.
        if (playlistItem && PendingItems.items.size > 1) {
            val listIcon = Icons.AutoMirrored.Filled.List
            val listLabel = stringResource(2131558944)
            val listAction = remember {
                val listPickerVisible = listPickerVisibleState
                ShowPanelAction(interaction, listPickerVisible, 1)
            }
            val onList = listAction as () -> Unit
            PlayerWidgets.ActionButton(listIcon, listLabel, onClick = onList)
        }
        // The info button is drawn in every mode.
        val infoIcon = Icons.Filled.Info
        val infoLabel = stringResource(2131558840)
        val infoAction = remember {
            val infoPanelVisible = infoPanelVisibleState
            ShowPanelAction(interaction, infoPanelVisible, 2)
        }
        val onInfo = infoAction as () -> Unit
        PlayerWidgets.ActionButton(infoIcon, infoLabel, onClick = onInfo)
        if (live) {
            val favorite = favoriteState
            val favoriteIcon = if (favorite.value) Icons.Filled.Favorite else Icons.Filled.FavoriteBorder
            val favoriteLabel = stringResource(2131559019)
            // A favourite gets a fixed highlight tint. A non-favourite uses the default tint from
            // Color.Unspecified.
            val favoriteTint = if (favorite.value) Color(4293870660L) else Color.Unspecified
            val context = this@PlayerControlsContent.context
            val channelId = this@PlayerControlsContent.channelId
            // The favourite action is rebuilt when the context, channel id, name or track changes.
            // It receives favoriteState, whose value also picks the filled or outline icon and the
            // tint.
            val favoriteAction = remember(context, channelId, streamName, track) {
                FavoriteToggleAction(context, channelId, streamName, track, interaction, favorite)
            }
            val onFavorite = favoriteAction as () -> Unit
            PlayerWidgets.ActionButton(favoriteIcon, favoriteLabel, tint = favoriteTint, onClick = onFavorite)
        }
        }
        }
        }
    }
}
