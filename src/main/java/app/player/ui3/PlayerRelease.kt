/*
 * A dispose hook that detaches the listener and then either fully releases playback or switches
 * the shared view to mini mode. It clears PipState.active in both cases.
 */
package app.player.ui3

import androidx.compose.runtime.DisposableEffectResult
import app.navigation.Analytics
import app.navigation.MiniPlayer
import app.navigation.PipState
import app.navigation.PlayerHolder
import app.navigation.PlayerMode
import app.playback.StreamPlayer

internal class PlayerRelease(
    private val playerHolder: StreamPlayer,
    private val listener: PlayerEventHandler,
    private val miniMode: Boolean,
) : DisposableEffectResult {
    override fun dispose() {
        val owner = playerHolder
        // The listener is removed before any release or mode step, in both branches.
        owner.player.removeListener(listener)
        if (!miniMode) {
            val localPlayer = owner.player
            // 只在 session 绑定的正是本播放器时处理：先清掉全局引用，再释放 session。
            runCatching {
                val session = PlayerHolder.session
                if (session != null && session.player === localPlayer) {
                    PlayerHolder.session = null
                    session.release()
                }
            }
            // This still runs if the session block throws, because runCatching absorbs the
            // failure.
            owner.release()
            Analytics.stop()
        } else {
            // Mini mode keeps the player alive: only resizeMode is reset to 0 and the mode is
            // switched.
            MiniPlayer.view?.resizeMode = 0
            MiniPlayer.setMode(PlayerMode.MINI)
        }
        PipState.active = false
    }
}
