/*
 * Mirrors player events into Compose state: track lists, the selected audio track value, frame
 * rate, video size, the playing flag and a rolling subtitle history. When playback ends near the
 * real duration, it records the item as completed in the background. With auto frame rate enabled,
 * it also asks the host activity's window for a display refresh rate matching the video. The
 * callbacks only fire after the handler is registered as a listener on the player.
 */
package app.player.ui3

import android.app.Activity
import android.content.Context
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup
import app.player.nowplaying.ButtonComposable
import app.playback.StreamPlayer
import app.navigation.PipState
import com.ixtato.player.MainActivity
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppSettings
import kotlinx.coroutines.launch
import kotlin.math.abs

internal class PlayerEventHandler(
    private val playerHolder: StreamPlayer,
    private val titleState: State<String?>,
    private val currentTitle: MutableState<String?>,
    private val currentUrl: MutableState<String?>,
    private val context: Context,
    private val playingFlag: MutableState<Boolean>,
    private val cueHistory: SnapshotStateList<Pair<Long, String>>,
    private val videoTracks: MutableState<List<*>>,
    private val audioTracks: MutableState<List<*>>,
    private val selectedTrackIndex: MutableIntState,
    private val settings: AppSettings,
    private val activity: Activity,
    private val refreshRateState: MutableFloatState,
    private val heightState: MutableIntState,
    private val widthState: MutableIntState
) : Player.Listener {
    override fun onTracksChanged(tracks: Tracks) {
        videoTracks.value = playerHolder.getTracks(1)
        audioTracks.value = playerHolder.getTracks(3)
        // Stores the B value of the format of the first selected track in the first selected audio
        // group. No group, no selected track, or a value of 0 or less stores 0.
        val selectedGroup = tracks.groups.firstOrNull { it.type == C.TRACK_TYPE_AUDIO && it.isSelected }
        selectedTrackIndex.intValue = selectedGroup
            ?.let { g -> (0 until g.length).firstOrNull { g.isTrackSelected(it) }?.let { k -> g.getTrackFormat(k).B } }
            ?.takeIf { it > 0 } ?: 0
        // An unknown video format gives 0 and skips all refresh-rate handling.
        val rate = playerHolder.player.videoFormat?.frameRate ?: 0f
        if (rate > 0f) {
            refreshRateState.floatValue = rate
            if (settings.autoFrameRate) {
                // Adegua la frequenza del display al frame rate del video, se cambia di almeno 0.5
                val mainActivity = activity as? MainActivity
                // Example: with 50 applied, a video at 50.2 differs by 0.2 and nothing changes,
                // while a video at 25 differs by 25 and the window is asked for 25.
                if (mainActivity != null && !(abs(rate - mainActivity.appliedRefreshRate) < 0.5f)) {
                    mainActivity.appliedRefreshRate = rate
                    // Failures setting window attributes are swallowed; the applied rate is
                    // already recorded, so the same rate is not retried.
                    runCatching {
                        val attributes = mainActivity.window.attributes
                        attributes.preferredRefreshRate = rate
                        mainActivity.window.attributes = attributes
                    }
                }
            }
        }
    }
    override fun onPlaybackStateChanged(playbackState: Int) {
        val player = playerHolder.player
        if (playbackState == Player.STATE_ENDED) {
            // A failed read becomes 0, which fails the duration check below and skips completion.
            val duration = runCatching { player.duration }.getOrDefault(0L)
            val position = runCatching { player.currentPosition }.getOrDefault(0L)
            // La voce conta come finita solo se la posizione è negli ultimi 2 secondi della durata
            if (duration > 0 && position >= duration - 2000) {
                // A null title state falls back to the now-playing key.
                currentTitle.value = titleState.value ?: ButtonComposable.currentKey
                val displayTitle = currentTitle.value
                val streamUrl = currentUrl.value
                val total = runCatching { player.duration }.getOrDefault(0L)
                if (displayTitle != null && streamUrl != null && total > 0L) {
                    // Completion is saved in a coroutine on the app scope, so this callback does
                    // not wait for it.
                    AppSettings2.appScope().launch {
                        WatchProgressRepository.markCompleted(context, streamUrl, displayTitle, total)
                    }
                }
            }
        }
    }
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        playingFlag.value = isPlaying
    }
    override fun onCues(cueGroup: CueGroup) {
        // Blank cue texts are dropped; an empty cue group still adds an entry with empty text at
        // the current position.
        val text = cueGroup.cues.mapNotNull { it.text?.toString() }
            .filter { !it.isBlank() }
            .joinToString("\n")
        val time = runCatching { playerHolder.player.currentPosition }.getOrDefault(0L)
        cueHistory.add(time to text)
        // The oldest entry is dropped once the history exceeds 120.
        if (cueHistory.size > 120) cueHistory.removeAt(0)
    }
    override fun onVideoSizeChanged(size: VideoSize) {
        // Zero dimensions are ignored, so the last known size and frame rate stay in place.
        if (size.width > 0 && size.height > 0) {
            PipState.videoSize = size.width to size.height
            heightState.intValue = size.height
            widthState.intValue = size.width
            val rate = playerHolder.player.videoFormat?.frameRate ?: 0f
            if (rate > 0f) refreshRateState.floatValue = rate
        }
    }
}
