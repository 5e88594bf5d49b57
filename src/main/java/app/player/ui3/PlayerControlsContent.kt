package app.player.ui3

import android.content.Context
import androidx.compose.foundation.layout.FillElement
import app.playback.StreamPlayer
import com.ixtato.player.data.AppSettings3
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.NowNext
import com.ixtato.player.data.Programme
import common.ChannelImages
import app.ui3.TimeFormatter
import controls.PlayerWidgets
import playlist.ChannelQueue
import playlist.FavoriteToggleAction
import playlist.PlaylistStore
import playlist.SeekStepHandler
import seeking.SeekDragHandler
import tracks.TrackMenuAction

/**
 * Content of the player's animated control overlay: a top bar with the title, stream info and clock,
 * and a bottom panel with channel or programme details, progress and the control buttons.
 */
class PlayerControlsContent(
    val streamName: String?,
    val player: StreamPlayer,
    val track: MediaRef?,
    val settings: AppSettings3,
    val frameRateState: L.h0_2,
    val videoWidthState: L.i0_2,
    val videoHeightState: L.i0_2,
    val audioChannelsState: L.i0_2,
    val selectedAudioTrackState: L.d0_2<String?>,
    val clockState: L.j0_2,
    val isLive: Boolean,
    val hasChannelList: Boolean,
    val channelIndexState: L.i0_2,
    val nowNextState: L.d0_2<NowNext?>,
    val timeshiftActiveState: L.d0_2<Boolean>,
    val positionState: L.j0_2,
    val durationState: L.j0_2,
    val seekPreviewState: L.d0_2<Long?>,
    val pendingSeekState: L.j0_2,
    val seekRepeatState: L.i0_2,
    val controlsVisibleState: L.d0_2<Boolean>,
    val interactionCounter: L.i0_2,
    val playFocusRequester: c0.p_2,
    val hasNextItem: Boolean,
    val isPlaylistItem: Boolean,
    val itemKey: String?,
    val context: Context,
    val channelId: String?,
    val channelSwitchState: L.d0_2<Boolean>,
    val isPlayingState: L.d0_2<Boolean>,
    val episodeIndexState: L.i0_2,
    val nextItemState: L.d0_2<Boolean>,
    val nextItemPendingState: L.d0_2<Boolean>,
    val trackMenuVisibleState: L.d0_2<Boolean>,
    val audioTrackListState: L.d0_2<List<*>>,
    val subtitleTrackListState: L.d0_2<List<*>>,
    val sourceListState: L.d0_2<List<*>>,
    val sourcePickerVisibleState: L.d0_2<Boolean>,
    val listPickerVisibleState: L.d0_2<Boolean>,
    val infoPanelVisibleState: L.d0_2<Boolean>,
    val favoriteState: L.d0_2<Boolean>,
) : Function3<q.u_2, L.r_2, Int, Unit> {

    // Builds the control overlay. The ordering of values chosen on each branch matters: the live
    // branch shows programme progress, while the on-demand and timeshift branch shows a seek bar,
    // and the button row differs the same way.
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: q.u_2, composer: L.r_2, changed: Int) {
        val modifier = X.l_2.a
        val fillMaxSize: FillElement = androidx.compose.foundation.layout.d_2.c
        val topStart = X.b_2.a

        // Root box
        val boxPolicy = w.m_2.e(topStart, false)
        val boxHash = composer.P
        val boxLocals = composer.n()
        val boxModifier = X.a_2.d(composer, fillMaxSize)
        val nodeFactory = w0.f.b
        if (composer.a !is L.e_2) {
            L.d_2.L()
        }
        composer.c0()
        if (composer.O) {
            composer.m(nodeFactory)
        } else {
            composer.l0()
        }
        val setMeasurePolicy = w0.f.e
        L.d_2.a0(setMeasurePolicy, composer, boxPolicy)
        val setLocalMap = w0.f.d
        L.d_2.a0(setLocalMap, composer, boxLocals)
        val setKeyHash = w0.f.f
        if (composer.O || composer.N() != boxHash) {
            f3.t_2.C(boxHash, composer, boxHash, setKeyHash)
        }
        val setModifier = w0.f.c
        L.d_2.a0(setModifier, composer, boxModifier)

        // Top bar
        val boxScope = androidx.compose.foundation.layout.b_2.a
        val topBarWidth = androidx.compose.foundation.layout.d_2.d(boxScope.a(topStart), 1.0f)
        val scrimColor = e0.u_2.b(e0.u_2.b, 0.5f)
        val rectangleShape = e0.M_2.a
        val topBarBackground = androidx.compose.foundation.a_2.b(topBarWidth, scrimColor, rectangleShape)
        val horizontalPadding = 20f
        val verticalPadding = 12f
        val topBarModifier = androidx.compose.foundation.layout.a_2.j(topBarBackground, horizontalPadding, verticalPadding)
        val centerVertically = X.b_2.A
        val rowArrangement = w.h_2.a
        val topBarPolicy = w.I_2.a(rowArrangement, centerVertically, composer, 48)
        val topBarHash = composer.P
        val topBarLocals = composer.n()
        val topBarMaterialized = X.a_2.d(composer, topBarModifier)
        if (composer.a !is L.e_2) {
            L.d_2.L()
        }
        composer.c0()
        if (composer.O) {
            composer.m(nodeFactory)
        } else {
            composer.l0()
        }
        L.d_2.a0(setMeasurePolicy, composer, topBarPolicy)
        L.d_2.a0(setLocalMap, composer, topBarLocals)
        if (composer.O || composer.N() != topBarHash) {
            f3.t_2.C(topBarHash, composer, topBarHash, setKeyHash)
        }
        L.d_2.a0(setModifier, composer, topBarMaterialized)
        val rowScope = w.K_2.a
        val streamName = this.streamName
        val title = streamName ?: ""
        val white = e0.u_2.c
        val titleStyle = I.j0_2.f(composer).g
        val semiBold = K0.z_2.q
        I.x0_2.b(title, rowScope.a(true), white, 0L, null, semiBold, null, 0L, null, null, 0L, 2, false, 1, 0, null,
            titleStyle, composer, 196992, 3120, 55256)

        // Frame rate: measured value, else the player's, else the track's
        val measuredFrameRate = frameRateState.k()
        var measuredFps: Float? = measuredFrameRate
        // A measured rate below 1 is treated as unknown. NaN also fails the ">= 1.0f" test, so it
        // falls through to the player's value.
        if (!(measuredFrameRate >= 1.0f)) {
            measuredFps = null
        }
        val player = this.player
        val track = this.track
        var frameRate: Number?
        if (measuredFps != null) {
            // A measured value wins over the player's and the track's, so the chip follows what is
            // actually shown.
            frameRate = PlayerWidgets.roundToInt(measuredFps)
        } else {
            val playerFrameRate = player.frameRate
            frameRate = playerFrameRate
            // The player's rate is used only when it is at least 1. Otherwise the track's declared
            // rate is tried next.
            if (playerFrameRate < 1) {
                frameRate = null
            }
            if (frameRate == null) {
                if (track != null) {
                    frameRate = track.frameRate()
                    // A track rate is checked after truncation, so 0.5 becomes 0 and is dropped,
                    // while 25.0 gives 25. With no track, the rate stays null and no fps chip is
                    // shown.
                    if (frameRate == null || frameRate.toInt() < 1) {
                        frameRate = null
                    }
                } else {
                    frameRate = null
                }
            }
        }

        composer.Y(1904862992)
        // When stream info is off, no chips are built at all, and the frame rate computed above
        // goes unused.
        val showStreamInfo = settings.showStreamInfo()
        val selectedAudioTrack = selectedAudioTrackState
        val infoChips: List<String>
        if (!showStreamInfo) {
            infoChips = emptyList()
        } else {
            var width = videoWidthState.k()
            var height = videoHeightState.k()
            // Negative sizes are clamped to 0, so they count as unknown rather than matching a
            // smaller label.
            if (height < 0) {
                height = 0
            }
            if (width < 0) {
                width = 0
            }
            var resolution: String?
            if (height > 0 || width > 0) {
                // Width is checked only down to the 720p tier; below that, only height decides.
                // Examples: 1920x800 gives 1080p by width, 1280x544 gives 720p by width, 720x576
                // gives 576p, 640x360 gives 360p, and 320x180 gives "180p". A width-only size
                // under 1200, such as 800x0, gives "" and then no chip.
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
            // Empty labels become null so that listOfNotNull drops them.
            if (resolution.isBlank()) {
                resolution = null
            }
            // The fps chip truncates, so a rate of 30 shows "30fps".
            val fpsLabel = if (frameRate != null) "${frameRate.toInt()}fps" else null

            // Audio channels: reported value, else the track's unless another audio track is selected
            val channelsState = audioChannelsState
            val channels: Int
            // A reported channel count above 0 wins over the track's.
            if (channelsState.k() > 0) {
                channels = channelsState.k()
            } else if (track != null) {
                // The track's channel count is used only while no other audio track is selected,
                // since it may describe a different track. Otherwise the count is 0 and no channel
                // chip is shown.
                val channelSource: MediaRef? = if (selectedAudioTrack.value == null) track else null
                channels = channelSource?.audioChannels() ?: 0
            } else {
                channels = 0
            }
            composer.Y(966793781)
            val channelLabel: String?
            if (channels > 0) {
                val mono = e3.a_2.V(2131558410, composer)
                val stereo = e3.a_2.V(2131558411, composer)
                // 1 and 2 use localized strings, 6 and 8 use the common surround names, and any
                // other positive count shows as, for example, "4ch" for 4.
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
            composer.q(false)
            // Chips appear in the order resolution, frame rate, channels, skipping any that are
            // null. For example, 1920x1080 at 25 fps in stereo gives three chips.
            infoChips = listOfNotNull(resolution, fpsLabel, channelLabel)
        }
        composer.q(false)
        composer.Y(1904882495)
        // The 10-unit spacer before the clock is added only when there are chips to separate from
        // it.
        if (!infoChips.isEmpty()) {
            PlayerWidgets.StreamInfoChips(infoChips, null, composer, 0)
            w.b_2.b(composer, androidx.compose.foundation.layout.d_2.m(modifier, 10f))
        }
        composer.q(false)
        I.x0_2.b(TimeFormatter.format(clockState.k()), null, white, 0L, null, null, null, 0L, null, null, 0L, 0, false,
            0, 0, null, I.j0_2.f(composer).h, composer, 384, 0, 65530)
        composer.q(true)

        // Bottom panel
        val bottomPanelModifier = androidx.compose.foundation.layout.a_2.j(
            androidx.compose.foundation.a_2.b(
                androidx.compose.foundation.layout.d_2.d(boxScope.a(X.b_2.n), 1.0f),
                e0.M_2.d(3860144952L),
                rectangleShape
            ),
            horizontalPadding,
            14f
        )
        val columnArrangement = w.h_2.c
        val startAlignment = X.b_2.B
        val panelPolicy = w.s_2.a(columnArrangement, startAlignment, composer, 0)
        val panelHash = composer.P
        val panelLocals = composer.n()
        val panelMaterialized = X.a_2.d(composer, bottomPanelModifier)
        if (composer.a !is L.e_2) {
            L.d_2.L()
        }
        composer.c0()
        if (composer.O) {
            composer.m(nodeFactory)
        } else {
            composer.l0()
        }
        L.d_2.a0(setMeasurePolicy, composer, panelPolicy)
        L.d_2.a0(setLocalMap, composer, panelLocals)
        if (composer.O || composer.N() != panelHash) {
            f3.t_2.C(panelHash, composer, panelHash, setKeyHash)
        }
        L.d_2.a0(setModifier, composer, panelMaterialized)

        // Header row: image and titles
        val headerPolicy = w.I_2.a(rowArrangement, centerVertically, composer, 48)
        val headerHash = composer.P
        val headerLocals = composer.n()
        val headerMaterialized = X.a_2.d(composer, modifier)
        if (composer.a !is L.e_2) {
            L.d_2.L()
        }
        composer.c0()
        if (composer.O) {
            composer.m(nodeFactory)
        } else {
            composer.l0()
        }
        L.d_2.a0(setMeasurePolicy, composer, headerPolicy)
        L.d_2.a0(setLocalMap, composer, headerLocals)
        if (composer.O || composer.N() != headerHash) {
            f3.t_2.C(headerHash, composer, headerHash, setKeyHash)
        }
        L.d_2.a0(setModifier, composer, headerMaterialized)
        val live = isLive
        var thumbnailUrl: String? = track?.thumbnailUrl()
        // The thumbnail is used only for non-live items with a non-blank URL. Live channels always
        // show the logo instead.
        if (thumbnailUrl == null || live || thumbnailUrl.isBlank()) {
            thumbnailUrl = null
        }
        if (thumbnailUrl != null) {
            composer.Y(-503508193)
            val description = streamName ?: ""
            // The thumbnail is drawn at 96x54 and the logo at 70x44. Both have rounded corners of
            // 8.
            ChannelImages.Thumbnail(thumbnailUrl, description,
                n5.l_2.v(androidx.compose.foundation.layout.d_2.f(androidx.compose.foundation.layout.d_2.m(modifier, 96f),
                    54f), A.e_2.a(8)), composer, 0)
            composer.q(false)
        } else {
            composer.Y(-503503197)
            ChannelImages.Logo(track?.image(), streamName ?: "",
                n5.l_2.v(androidx.compose.foundation.layout.d_2.f(androidx.compose.foundation.layout.d_2.m(modifier, 70f),
                    44f), A.e_2.a(8)), composer, 0)
            composer.q(false)
        }
        w.b_2.b(composer, androidx.compose.foundation.layout.d_2.m(modifier, verticalPadding))
        val titlesModifier = rowScope.a(true)
        val titlesPolicy = w.s_2.a(columnArrangement, startAlignment, composer, 0)
        val titlesHash = composer.P
        val titlesLocals = composer.n()
        val titlesMaterialized = X.a_2.d(composer, titlesModifier)
        if (composer.a !is L.e_2) {
            L.d_2.L()
        }
        composer.c0()
        if (composer.O) {
            composer.m(nodeFactory)
        } else {
            composer.l0()
        }
        L.d_2.a0(setMeasurePolicy, composer, titlesPolicy)
        L.d_2.a0(setLocalMap, composer, titlesLocals)
        if (composer.O || composer.N() != titlesHash) {
            f3.t_2.C(titlesHash, composer, titlesHash, setKeyHash)
        }
        L.d_2.a0(setModifier, composer, titlesMaterialized)
        composer.Y(-295493545)
        val showPosition = hasChannelList
        val channelIndex = channelIndexState
        // The position line appears only when there is a channel list. The index is zero-based, so
        // the first of 120 channels reads with arguments 1 and 120.
        if (showPosition) {
            I.x0_2.b(e3.a_2.W(2131559020, arrayOf<Any?>(channelIndex.k() + 1, ChannelQueue.channels.size), composer),
                null, e0.u_2.b(white, 0.6f), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                I.j0_2.f(composer).o, composer, 384, 0, 65530)
        }
        composer.q(false)
        I.x0_2.b(streamName ?: "", null, white, 0L, null, semiBold, null, 0L, null, null, 0L, 2, false, 1, 0, null,
            I.j0_2.f(composer).h, composer, 196992, 3120, 55258)
        val nowNext = nowNextState
        var currentProgramme: Programme? = nowNext.value?.current()
        // The current programme title is shown only for live streams, even when now/next data
        // exists.
        if (!live) {
            currentProgramme = null
        }
        composer.Y(-295479116)
        if (currentProgramme != null) {
            I.x0_2.b(currentProgramme.title(), null, I.j0_2.e(composer).f, 0L, null, null, null, 0L, null, null, 0L, 2,
                false, 1, 0, null, I.j0_2.f(composer).k, composer, 0, 3120, 55290)
        }
        composer.q(false)
        composer.q(true)
        composer.q(true)
        w.b_2.b(composer, androidx.compose.foundation.layout.d_2.f(modifier, 10f))
        val empty = L.m_2.a
        val timeshiftActive = timeshiftActiveState
        val controlsVisible = controlsVisibleState
        val interaction = interactionCounter
        // During timeshift, a live stream uses the seek bar branch instead of programme progress.
        // For playback that is behind live, position and duration are meaningful while the
        // programme's wall-clock progress is not.
        if (live && !timeshiftActive.value) {
            // Live: progress of the current programme and the next one
            composer.Y(-1075990121)
            val programme: Programme? = nowNext.value?.current()
            if (programme != null) {
                // The fraction of the programme elapsed at render time is clamped to 0..1. For
                // start 0, end 3600000 and now 900000, it gives 0.25. Times before the start show
                // 0, and times after the end show 1.
                val progress = o0.c_2.t(
                    (System.currentTimeMillis() - programme.start()).toFloat() / (programme.end() - programme.start()),
                    0.0f,
                    1.0f
                )
                composer.Y(-503462723)
                val progressChanged = composer.d(progress)
                var progressLambda = composer.N()
                // The provider is recreated whenever the computed progress differs, so the bar
                // never keeps a stale value.
                if (progressChanged || progressLambda === empty) {
                    progressLambda = { progress }
                    composer.i0(progressLambda)
                }
                val progressProvider = progressLambda as () -> Float
                composer.q(false)
                I.h0_2.b(progressProvider, androidx.compose.foundation.layout.d_2.d(modifier, 1.0f),
                    I.j0_2.e(composer).f, e0.u_2.b(white, 0.15f), 0, 0.0f, null, composer, 3120)
                val timesModifier = androidx.compose.foundation.layout.a_2.m(
                    androidx.compose.foundation.layout.d_2.d(modifier, 1.0f), 0.0f, 4f, 0.0f, 0.0f, 13)
                val timesPolicy = w.I_2.a(rowArrangement, X.b_2.t, composer, 0)
                val timesHash = composer.P
                val timesLocals = composer.n()
                val timesMaterialized = X.a_2.d(composer, timesModifier)
                if (composer.a !is L.e_2) {
                    L.d_2.L()
                }
                composer.c0()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else {
                    composer.l0()
                }
                L.d_2.a0(setMeasurePolicy, composer, timesPolicy)
                L.d_2.a0(setLocalMap, composer, timesLocals)
                if (composer.O || composer.N() != timesHash) {
                    f3.t_2.C(timesHash, composer, timesHash, setKeyHash)
                }
                L.d_2.a0(setModifier, composer, timesMaterialized)
                // The programme's start and end times are shown joined by an en dash.
                I.x0_2.b(TimeFormatter.format(programme.start()) + " \u2013 " + TimeFormatter.format(programme.end()),
                    null, e0.u_2.b(white, 0.6f), 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                    I.j0_2.f(composer).o, composer, 384, 0, 65530)
                // The next programme's title fills the rest of the row. When there is no next
                // entry, only the time range is shown.
                val upcoming: Programme? = nowNext.value?.next()
                composer.Y(-295445508)
                if (upcoming != null) {
                    w.b_2.b(composer, rowScope.a(true))
                    I.x0_2.b(e3.a_2.W(2131559026, arrayOf<Any?>(upcoming.title()), composer), null,
                        e0.u_2.b(white, 0.6f), 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null,
                        I.j0_2.f(composer).o, composer, 384, 3120, 55290)
                }
                composer.q(false)
                composer.q(true)
            }
            composer.q(false)
        } else {
            // On demand or timeshift: seek bar
            composer.Y(-1074974840)
            val position = positionState
            val positionValue = position.k()
            val duration = durationState
            val durationValue = duration.k()
            val seekPreview = seekPreviewState
            val previewPosition = seekPreview.value
            composer.Y(1904988229)
            var dragHandler = composer.N()
            // The drag handler is created only once, when nothing is stored yet. It receives the
            // state holders rather than their current values, so later changes are seen through
            // those holders and no re-key is needed.
            if (dragHandler === empty) {
                val pendingSeek = pendingSeekState
                val seekRepeat = seekRepeatState
                val handler = SeekDragHandler(duration, pendingSeek, seekRepeat, seekPreview, position, controlsVisible,
                    interaction)
                composer.i0(handler)
                dragHandler = handler
            }
            val onDrag = dragHandler as (Long) -> Unit
            composer.q(false)
            composer.Y(1904989150)
            val playerChanged = composer.i(player)
            var seekHandler = composer.N()
            // The step handler is rebuilt when the player instance changes, so it never keeps a
            // reference to a replaced player.
            if (playerChanged || seekHandler === empty) {
                seekHandler = SeekStepHandler(player, 10, interaction)
                composer.i0(seekHandler)
            }
            val onSeekStep = seekHandler as (Long) -> Unit
            composer.q(false)
            PlayerWidgets.SeekBar(positionValue, durationValue, previewPosition, onDrag, onSeekStep, composer, 3072)
            composer.q(false)
        }

        // Control buttons
        w.b_2.b(composer, androidx.compose.foundation.layout.d_2.f(modifier, verticalPadding))
        // The buttons are spaced 6 apart and centred vertically.
        val buttonsPolicy = w.I_2.a(w.e_2(6f), centerVertically, composer, 54)
        val buttonsHash = composer.P
        val buttonsLocals = composer.n()
        val buttonsMaterialized = X.a_2.d(composer, modifier)
        if (composer.a !is L.e_2) {
            L.d_2.L()
        }
        composer.c0()
        if (composer.O) {
            composer.m(nodeFactory)
        } else {
            composer.l0()
        }
        L.d_2.a0(setMeasurePolicy, composer, buttonsPolicy)
        L.d_2.a0(setLocalMap, composer, buttonsLocals)
        if (composer.O || composer.N() != buttonsHash) {
            f3.t_2.C(buttonsHash, composer, buttonsHash, setKeyHash)
        }
        L.d_2.a0(setModifier, composer, buttonsMaterialized)
        val playFocus = playFocusRequester
        val playlistItem = isPlaylistItem
        val playing = isPlayingState
        if (live) {
            composer.Y(1573753737)
            var skipPrevious = PlayerWidgets.skipPreviousIcon
            // The icon is built on first use and stored in PlayerWidgets.skipPreviousIcon. Later
            // calls reuse it instead of rebuilding the path.
            if (skipPrevious == null) {
                val builder = k0.d_2("Filled.SkipPrevious", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val black = e0.u_2.b
                val fill = e0.V_2(black)
                val path = L.X0_2(3)
                path.t(6.0f, 6.0f)
                path.q(2.0f)
                path.y(12.0f)
                path.r(6.0f, 18.0f)
                path.k()
                path.t(9.5f, 12.0f)
                path.s(8.5f, 6.0f)
                path.r(18.0f, 6.0f)
                path.k()
                k0.d_2.a(builder, path.a, fill)
                skipPrevious = builder.b()
                PlayerWidgets.skipPreviousIcon = skipPrevious
            }
            val previousLabel = e3.a_2.V(2131559018, composer)
            composer.Y(-503419249)
            // The channel step actions are rebuilt only when showPosition changes. The other
            // arguments are state holders rather than snapshots of their values.
            val previousChanged = composer.h(showPosition)
            var previousAction = composer.N()
            val channelSwitch = channelSwitchState
            if (previousChanged || previousAction === empty) {
                // The previous and next actions share LiveChannelStepAction and differ only in the
                // last argument: 1 here, 0 for next.
                previousAction = LiveChannelStepAction(interaction, showPosition, selectedAudioTrack, timeshiftActive,
                    channelIndex, channelSwitch, controlsVisible, 1)
                composer.i0(previousAction)
            }
            val onPrevious = previousAction as () -> Unit
            composer.q(false)
            PlayerWidgets.ControlButton(skipPrevious, previousLabel, false, showPosition, 0L, null, onPrevious, composer,
                0, 52)
            // The icon follows the playing state at each recomposition. The click itself is
            // handled by PlayerCommandAction.
            val playPauseIcon = if (playing.value) g3.s_2.x() else h.a_2.W()
            val playPauseLabel = e3.a_2.V(2131559017, composer)
            composer.Y(-503412257)
            val playPauseChanged = composer.i(player)
            var playPauseAction = composer.N()
            if (playPauseChanged || playPauseAction === empty) {
                // PlayerCommandAction takes a code per button: 3 for live play/pause, 1 for
                // on-demand play/pause, 0 for rewind and 2 for forward.
                playPauseAction = PlayerCommandAction(player, interaction, 3)
                composer.i0(playPauseAction)
            }
            val onPlayPause = playPauseAction as () -> Unit
            composer.q(false)
            // Play/pause is the only button given the focus requester, so focus lands on it when
            // requested.
            PlayerWidgets.ControlButton(playPauseIcon, playPauseLabel, true, false, 0L, playFocus, onPlayPause, composer,
                196992, 24)
            val nextIcon = B6.e_2.C()
            val nextLabel = e3.a_2.V(2131559016, composer)
            composer.Y(-503406706)
            val nextChanged = composer.h(showPosition)
            var nextAction = composer.N()
            if (nextChanged || nextAction === empty) {
                nextAction = LiveChannelStepAction(interaction, showPosition, selectedAudioTrack, timeshiftActive,
                    channelIndex, channelSwitch, controlsVisible, 0)
                composer.i0(nextAction)
            }
            val onNext = nextAction as () -> Unit
            composer.q(false)
            PlayerWidgets.ControlButton(nextIcon, nextLabel, false, showPosition, 0L, null, onNext, composer, 0, 52)
            composer.q(false)
        } else {
            composer.Y(1574339606)
            val rewindIcon = n5.l_2.H()
            val rewindLabel = e3.a_2.V(2131559014, composer)
            composer.Y(-503401374)
            val rewindChanged = composer.i(player)
            var rewindAction = composer.N()
            if (rewindChanged || rewindAction === empty) {
                rewindAction = PlayerCommandAction(player, interaction, 0)
                composer.i0(rewindAction)
            }
            val onRewind = rewindAction as () -> Unit
            composer.q(false)
            PlayerWidgets.ControlButton(rewindIcon, rewindLabel, false, false, 0L, null, onRewind, composer, 0, 60)
            val playPauseIcon = if (playing.value) g3.s_2.x() else h.a_2.W()
            val playPauseLabel = e3.a_2.V(2131559017, composer)
            composer.Y(-503393793)
            val playPauseChanged = composer.i(player)
            var playPauseAction = composer.N()
            if (playPauseChanged || playPauseAction === empty) {
                playPauseAction = PlayerCommandAction(player, interaction, 1)
                composer.i0(playPauseAction)
            }
            val onPlayPause = playPauseAction as () -> Unit
            composer.q(false)
            PlayerWidgets.ControlButton(playPauseIcon, playPauseLabel, true, false, 0L, playFocus, onPlayPause, composer,
                196992, 24)
            // This icon is built only while B6.e_2.c is null and is written back there, so the
            // vector is created once and reused afterwards.
            var forward10 = B6.e_2.c
            if (forward10 == null) {
                val builder = k0.d_2("Filled.Forward10", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val black = e0.u_2.b
                val arrowFill = e0.V_2(black)
                val arrowPath = L.X0_2(3)
                arrowPath.t(18.0f, 13.0f)
                arrowPath.m(0.0f, 3.31f, -2.69f, 6.0f, -6.0f, 6.0f)
                arrowPath.v(-6.0f, -2.69f, -6.0f, -6.0f)
                arrowPath.v(2.69f, -6.0f, 6.0f, -6.0f)
                arrowPath.y(4.0f)
                arrowPath.s(5.0f, -5.0f)
                arrowPath.s(-5.0f, -5.0f)
                arrowPath.y(4.0f)
                arrowPath.m(-4.42f, 0.0f, -8.0f, 3.58f, -8.0f, 8.0f)
                arrowPath.m(0.0f, 4.42f, 3.58f, 8.0f, 8.0f, 8.0f)
                arrowPath.v(8.0f, -3.58f, 8.0f, -8.0f)
                arrowPath.p(18.0f)
                arrowPath.k()
                k0.d_2.a(builder, arrowPath.a, arrowFill)
                val oneFill = e0.V_2(black)
                val oneNodes = ArrayList<Any>(32)
                oneNodes.add(k0.m_2(10.86f, 15.94f))
                oneNodes.add(k0.t_2(0.0f, -4.27f))
                oneNodes.add(k0.t_2(-0.09f, 0.0f))
                oneNodes.add(k0.t_2(-1.77f, 0.63f))
                oneNodes.add(k0.t_2(0.0f, 0.69f))
                oneNodes.add(k0.t_2(1.01f, -0.31f))
                oneNodes.add(k0.t_2(0.0f, 3.26f))
                oneNodes.add(k0.i_2.c)
                k0.d_2.a(builder, oneNodes, oneFill)
                val zeroFill = e0.V_2(black)
                val zeroPath = L.X0_2(3)
                zeroPath.t(12.25f, 13.44f)
                zeroPath.y(0.74f)
                zeroPath.m(0.0f, 1.9f, 1.31f, 1.82f, 1.44f, 1.82f)
                zeroPath.m(0.14f, 0.0f, 1.44f, 0.09f, 1.44f, -1.82f)
                zeroPath.y(-0.74f)
                zeroPath.m(0.0f, -1.9f, -1.31f, -1.82f, -1.44f, -1.82f)
                zeroPath.l(13.55f, 11.62f, 12.25f, 11.53f, 12.25f, 13.44f)
                zeroPath.k()
                zeroPath.t(14.29f, 13.32f)
                zeroPath.y(0.97f)
                zeroPath.m(0.0f, 0.77f, -0.21f, 1.03f, -0.59f, 1.03f)
                zeroPath.m(-0.38f, 0.0f, -0.6f, -0.26f, -0.6f, -1.03f)
                zeroPath.y(-0.97f)
                zeroPath.m(0.0f, -0.75f, 0.22f, -1.01f, 0.59f, -1.01f)
                zeroPath.l(14.07f, 12.3f, 14.29f, 12.57f, 14.29f, 13.32f)
                zeroPath.k()
                k0.d_2.a(builder, zeroPath.a, zeroFill)
                forward10 = builder.b()
                B6.e_2.c = forward10
            }
            val forwardLabel = e3.a_2.V(2131559015, composer)
            composer.Y(-503388863)
            val forwardChanged = composer.i(player)
            var forwardAction = composer.N()
            if (forwardChanged || forwardAction === empty) {
                forwardAction = PlayerCommandAction(player, interaction, 2)
                composer.i0(forwardAction)
            }
            val onForward = forwardAction as () -> Unit
            composer.t()
            PlayerWidgets.ControlButton(forward10, forwardLabel, false, false, 0L, null, onForward, composer, 0, 60)
            val showNext = hasNextItem
            // The next-item button appears only when a next item exists.
            if (showNext) {
                val nextIcon = B6.e_2.C()
                val nextLabel = e3.a_2.V(2131559025, composer)
                composer.Y(-503383467)
                // The action is keyed on both flags, the item key and the player. Changing any of
                // them replaces the action, so it never advances from an outdated item.
                val flagsChanged = composer.h(showNext) or composer.h(playlistItem)
                val key = itemKey
                val nextChanged = flagsChanged or composer.g(key) or composer.i(player)
                var nextAction = composer.N()
                if (nextChanged || nextAction === empty) {
                    val nextItem = nextItemState
                    val nextItemPending = nextItemPendingState
                    val episodeIndex = episodeIndexState
                    nextAction = NextItemAction(interaction, showNext, episodeIndex, playlistItem, key, nextItem, player,
                        nextItemPending, controlsVisible)
                    composer.i0(nextAction)
                }
                val onNextItem = nextAction as () -> Unit
                composer.t()
                PlayerWidgets.ActionButton(nextIcon, nextLabel, false, false, 0L, null, onNextItem, composer, 0, 60)
            }
            composer.t()
        }
        w.b_2.b(composer, f3.t_2.M(rowScope))
        val tracksIcon = app.support.D_2.K()
        val tracksLabel = e3.a_2.V(2131559013, composer)
        composer.Y(-503376182)
        val tracksChanged = composer.i(player)
        var tracksAction = composer.N()
        // The track menu action is rebuilt only when the player changes. The track lists and the
        // menu flag are passed as holders.
        if (tracksChanged || tracksAction === empty) {
            val audioTrackList = audioTrackListState
            val subtitleTrackList = subtitleTrackListState
            val trackMenuVisible = trackMenuVisibleState
            tracksAction = TrackMenuAction(interaction, player, trackMenuVisible, audioTrackList, subtitleTrackList, 1)
            composer.i0(tracksAction)
        }
        val onTracks = tracksAction as () -> Unit
        composer.t()
        PlayerWidgets.ActionButton(tracksIcon, tracksLabel, false, false, 0L, null, onTracks, composer, 0, 60)
        composer.Y(-503366615)
        // The source picker is offered only for live streams with more than one source. A single
        // source has nothing to switch to.
        if (live && sourceListState.value.size > 1) {
            val sourcesIcon = android.support.v4.media.session.b_2.u()
            val sourcesLabel = e3.a_2.V(2131559038, composer)
            composer.Y(-503363174)
            var sourcesAction = composer.N()
            // This action is created once and never rebuilt, because its only inputs are holders.
            // The same applies to the list and info actions below.
            if (sourcesAction === empty) {
                val sourcePickerVisible = sourcePickerVisibleState
                // ShowPanelAction takes a panel code: 0 for sources, 1 for the list and 2 for the
                // info panel.
                sourcesAction = ShowPanelAction(interaction, sourcePickerVisible, 0)
                composer.i0(sourcesAction)
            }
            val onSources = sourcesAction as () -> Unit
            composer.t()
            PlayerWidgets.ActionButton(sourcesIcon, sourcesLabel, false, false, 0L, null, onSources, composer, 1572864,
                60)
        }
        composer.t()
        composer.Y(-503357544)
        // The list picker appears only for playlist items when the playlist store holds more than
        // one entry.
        if (playlistItem && PlaylistStore.entries().size > 1) {
            val listIcon = e3.a_2.D()
            val listLabel = e3.a_2.V(2131558944, composer)
            composer.Y(-503353669)
            var listAction = composer.N()
            if (listAction === empty) {
                val listPickerVisible = listPickerVisibleState
                listAction = ShowPanelAction(interaction, listPickerVisible, 1)
                composer.i0(listAction)
            }
            val onList = listAction as () -> Unit
            composer.t()
            PlayerWidgets.ActionButton(listIcon, listLabel, false, false, 0L, null, onList, composer, 1572864, 60)
        }
        composer.t()
        val infoIcon = o3.f.T()
        val infoLabel = e3.a_2.V(2131558840, composer)
        composer.Y(-503349280)
        var infoAction = composer.N()
        if (infoAction === empty) {
            val infoPanelVisible = infoPanelVisibleState
            infoAction = ShowPanelAction(interaction, infoPanelVisible, 2)
            composer.i0(infoAction)
        }
        val onInfo = infoAction as () -> Unit
        composer.t()
        PlayerWidgets.ActionButton(infoIcon, infoLabel, false, false, 0L, null, onInfo, composer, 1572864, 60)
        composer.Y(-503343184)
        // The favourite toggle is offered only for live channels.
        if (live) {
            val favorite = favoriteState
            val favoriteIcon = if (favorite.value) a.a_2.s0() else o3.f.Q()
            val favoriteLabel = e3.a_2.V(2131559019, composer)
            // A favourite gets a fixed highlight tint. A non-favourite uses the default tint from
            // e0.M_2.u().
            val favoriteTint = if (favorite.value) e0.M_2.d(4293870660L) else e0.M_2.u()
            composer.Y(-503336204)
            val context = this.context
            val contextChanged = composer.i(context)
            val channelId = this.channelId
            // The toggle is rebuilt when the context, channel id, name or track changes, so it
            // always acts on the channel currently shown.
            val favoriteChanged = contextChanged or composer.g(channelId) or composer.g(streamName) or composer.g(track)
            var favoriteAction = composer.N()
            if (favoriteChanged || favoriteAction === empty) {
                favoriteAction = FavoriteToggleAction(context, channelId, streamName, track, interaction, favorite)
                composer.i0(favoriteAction)
            }
            val onFavorite = favoriteAction as () -> Unit
            composer.t()
            PlayerWidgets.ActionButton(favoriteIcon, favoriteLabel, false, false, favoriteTint, null, onFavorite,
                composer, 0, 44)
        }
        composer.t()
        composer.s()
        composer.s()
        composer.s()
    }
}
