/*
 * A disposable effect result that unregisters its session token and may start a source switch.
 */
package app.player.ui3

import androidx.compose.runtime.DisposableEffectResult
import app.navigation.PipState
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.launch

/** 释放时注销 token 对应的会话；refCount 为正且当前没有源时，在应用级作用域里处理 sourceId。 */
internal class SessionLease(
    private val refCount: Long,
    private val token: String,
    private val sourceId: String,
) : DisposableEffectResult {
    override fun dispose() {
        PipState.sessions.remove(token)
        if (refCount > 0L && PipState.currentSource() == null) {
            // The switch is launched on the app scope instead of being awaited, so dispose returns
            // at once and the switch outlives this composition.
            AppSettings2.appScope().launch { ChannelResolver.getInstance().switchTo(sourceId) }
        }
    }
}
