/*
 * Builds the player settings panel from panelMode. Each of the three known keys replaces the whole
 * content with a choice dialog for subtitle size, subtitle delay or audio delay. Any other value,
 * null included, shows the track lists and the settings rows. The rows hand panelMode to their
 * actions, and because the when reads that state, any change to it recomposes this function into
 * another branch. Each branch picks a single row to receive focusRequester, so focus lands in a
 * predictable place when the content switches.
 */
package app.player.ui3

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.res.stringResource
import app.home.ActionWrapper
import app.navigation.SettingsToggle
import app.playback.TrackOption
import app.player.ui.ValueChangeCallback
import com.ixtato.player.R
import com.ixtato.player.data.VersionInfo
import tracks.trackLabel

/**
 * Settings panel content: a choice dialog for the open setting, otherwise the
 * audio, subtitle and external subtitle lists followed by the subtitle settings rows.
 */
@Composable
fun ColumnScope.PlayerSettingsPanel(
    subtitleSize: Int,
    focusRequester: FocusRequester,
    onSubtitleTextSizeDelta: (Int) -> Unit,
    subtitleDelayMs: Long,
    onSubtitleDelayAdjust: (Long) -> Unit,
    audioDelayMs: Long,
    onAudioDelayAdjust: (Long) -> Unit,
    tracksDialog: Boolean,
    audioTracks: List<VersionInfo>,
    subtitleTracks: List<TrackOption>,
    externalSubtitleTracks: List<TrackOption>,
    onExternalSubtitleClick: () -> Unit,
    panelMode: MutableState<String?>,
    currentAudioId: Long,
    currentSubtitleTrackId: Long?,
    onLoadAudio: (VersionInfo) -> Unit,
    onLoadSubtitle: (TrackOption) -> Unit,
    onLoadExternalSubtitle: (TrackOption) -> Unit,
) {
    // Read during composition, so any write to panelMode recomposes into the matching branch.
    when (panelMode.value) {
        "subsize" -> {
            val text = stringResource(R.string.subtitle_size)
            // Indexes 0, 1 and 2 mean large, normal and small. The size row below reads
            // subtitleSize with the same mapping.
            val options = listOf(
                stringResource(R.string.settings_size_large) to 0,
                stringResource(R.string.settings_size_normal) to 1,
                stringResource(R.string.settings_size_small) to 2,
            )
            // Kept across recompositions and rebuilt only when the callback instance changes. The
            // same holds for every remember below that is keyed on a callback or a track.
            val onTextSizeDelta = remember(onSubtitleTextSizeDelta) {
                ValueChangeCallback(onSubtitleTextSizeDelta, panelMode, 2)
            }
            choiceDialog(
                text,
                options,
                subtitleSize,
                focusRequester,
                onTextSizeDelta,
            )
        }

        "subdelay" -> {
            val text = stringResource(R.string.settings_subtitle_delay)
            val onDelayAdjust = remember(onSubtitleDelayAdjust) {
                ValueChangeCallback(onSubtitleDelayAdjust, panelMode, 3)
            }
            choiceDialog(
                text,
                delayOptions,
                subtitleDelayMs,
                focusRequester,
                onDelayAdjust,
            )
        }

        "audiodelay" -> {
            val text = stringResource(R.string.settings_audio_delay)
            val onDelayAdjust = remember(onAudioDelayAdjust) {
                ValueChangeCallback(onAudioDelayAdjust, panelMode, 4)
            }
            choiceDialog(
                text,
                delayOptions,
                audioDelayMs,
                focusRequester,
                onDelayAdjust,
            )
        }

        else -> {
            // The audio list appears only when tracksDialog is set. In that case it claims focus,
            // and every later focus rule requires tracksDialog to be false.
            if (tracksDialog) {
                val audioTitle = stringResource(R.string.settings_choose_audio)
                upperCaseLabel(audioTitle)
                audioTracks.forEach { track ->
                    val isSelected = track.id == currentAudioId
                    // Focus goes to the track whose id equals currentAudioId. If no track matches,
                    // no row in the panel takes focus, because the later rules are all off while
                    // tracksDialog is set.
                    selectableOption(
                        title = trackLabel(track, audioTracks),
                        selected = isSelected,
                        focusRequester = if (isSelected) focusRequester else null,
                        action = remember(onLoadAudio, track) {
                            DataCallbackAction(onLoadAudio, track, 0)
                        },
                    )
                }
            }

            val subtitleTitle = stringResource(R.string.settings_choose_subtitle)
            upperCaseLabel(subtitleTitle)
            // An empty list shows a caption in place of rows.
            if (subtitleTracks.isEmpty()) {
                captionText(stringResource(2131558907))
            } else {
                // Without the audio list, the first subtitle row takes focus. With tracks A and B,
                // A gets it.
                subtitleTracks.forEachIndexed { index, track ->
                    selectableOption(
                        title = track.label,
                        selected = track.selected,
                        focusRequester = if (index == 0 && !tracksDialog) focusRequester else null,
                        action = remember(onLoadSubtitle, track) {
                            StateCallbackAction(onLoadSubtitle, track, 0)
                        },
                    )
                }
            }

            upperCaseLabel(stringResource(R.string.settings_external_subtitles))
            // Marked selected when no external track is selected, so it is always selected when
            // the external list is empty. It takes focus only when the subtitle list is empty and
            // the audio list is hidden, which makes it the last fallback.
            selectableOption(
                title = stringResource(R.string.settings_no_subtitle),
                selected = externalSubtitleTracks.none { it.selected },
                focusRequester = if (subtitleTracks.isEmpty() && !tracksDialog) focusRequester else null,
                action = remember(onExternalSubtitleClick) {
                    ActionWrapper(onExternalSubtitleClick, 10)
                },
            )
            if (externalSubtitleTracks.isEmpty()) {
                captionText(stringResource(R.string.settings_no_external_subtitles))
            } else {
                // External rows never take focus.
                externalSubtitleTracks.forEach { track ->
                    val onSelect = remember(onLoadExternalSubtitle, track) {
                        StateCallbackAction(onLoadExternalSubtitle, track, 1)
                    }
                    selectableOption(
                        title = track.label,
                        selected = track.selected,
                        action = onSelect,
                    )
                }
            }

            upperCaseLabel(stringResource(R.string.settings_subtitle_settings))
            // Each of the three rows passes panelMode to its action, and panelMode is the state
            // the when at the top switches on.
            labeledValueRow(
                title = stringResource(R.string.subtitle_size),
                value = when (subtitleSize) {
                    2 -> stringResource(R.string.settings_size_small)
                    0 -> stringResource(R.string.settings_size_large)
                    else -> stringResource(R.string.settings_size_normal)
                },
                action = remember { SettingsToggle(panelMode, 19) },
            )
            labeledValueRow(
                title = stringResource(R.string.settings_subtitle_delay),
                value = formatDelay(subtitleDelayMs),
                action = remember { SettingsToggle(panelMode, 20) },
            )
            labeledValueRow(
                title = stringResource(R.string.settings_audio_delay),
                value = formatDelay(audioDelayMs),
                action = remember { SettingsToggle(panelMode, 21) },
            )
        }
    }
}
