package app.player.ui3

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalConfiguration
import app.playback.StreamPlayer
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The player's settings panel ([PlayerSettingsContent] in the menus' [PlayerMenus.dialogFrame]), shown while [open]
 * holds (the controls' info button). Aspect ([aspectMode], the player screen's setting) writes the settings store's `aspectMode`, which the player's view applies as its
 * resize mode; speed goes to the player's playback parameters ([ZoomCoroutine]; a live stream plays at 1×); the
 * sleep timer stops the session when it runs out ([SleepTimerJob]). Its captions open the source list (a channel
 * with more than one source) and the track menu. Composed as long as the player screen is, so that the speed and
 * the timer outlive the panel. [openTracks] reads the stream's tracks into the track menu and opens it, as the
 * controls' tracks button does.
 */
@Suppress("UNCHECKED_CAST")
@Composable
fun PlayerSettingsHost(
    session: StreamPlayer,
    aspectMode: Int,
    live: Boolean,
    open: MutableState<Boolean>,
    openTracks: () -> Unit,
    sourcePicker: MutableState<Boolean>,
    hasSources: Boolean,
) {
    val speed = remember { mutableFloatStateOf(1f) }
    val sleepMinutes = remember { mutableIntStateOf(0) }
    val sleepActive = remember { mutableStateOf(false) }
    val stopRequested = remember { mutableStateOf(false) }
    LaunchedEffect(speed.floatValue, live, block = ZoomCoroutine(session, live, speed, null) as suspend CoroutineScope.() -> Unit)
    // On the main thread's handler, where the player lives (its delay counts on the main looper's clock).
    LaunchedEffect(sleepMinutes.intValue) { withContext(Dispatchers.Main) { SleepTimerJob(sleepMinutes, session, sleepActive, stopRequested) } }
    if (!open.value) return
    val page = remember { mutableStateOf<String?>(null) }
    val focus = remember { FocusRequester() }
    val close = { open.value = false }
    val landscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
    PlayerMenus.dialogFrame(close, { if (page.value != null) page.value = null else close() }, focus, page.value) {
        PlayerSettingsContent(
            aspectMode, focus, { mode -> AppSettings2.scope.launch { AppSettings2.settings().setAspectMode(mode) } },
            speed.floatValue, { speed.floatValue = it }, sleepMinutes.intValue, { sleepMinutes.intValue = it },
            live, hasSources, landscape, { close(); sourcePicker.value = true },
            false, {}, { close(); openTracks() }, close, false, "", {}, page,
        )()
    }
}
