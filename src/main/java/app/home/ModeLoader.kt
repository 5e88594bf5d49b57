package app.home

import androidx.compose.runtime.MutableState
import com.ixtato.player.data.AppSettings2

/** Loads the saved start screen once and stores its section name in [modeState]. */
suspend fun ModeLoader(loadedState: MutableState<Boolean>, modeState: MutableState<String>) {
    if (!loadedState.value) {
        // Set before the read, so later calls skip loading even if the read throws; unknown values
        // give HOME.
        loadedState.value = true
        val settings = AppSettings2.settings().readSettings()
        val screen = settings.startupPage
        modeState.value = when (screen) {
            0 -> "LIVE"
            1 -> "VOD"
            2 -> "SERIES"
            else -> "HOME"
        }
    }
}
