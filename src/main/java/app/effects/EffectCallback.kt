package app.effects

import androidx.compose.runtime.DisposableEffectResult
import app.player.ui2.BrowseFragment
import kotlinx.coroutines.cancelChildren

/**
 * The dispose result of a screen's Compose host, chosen by [kind]: 3 is the live screen's
 * (`ChannelListCallbacks` kind 1), which stops the coroutines the screen started.
 */
class EffectCallback(private val kind: Int, private val target: Any) : DisposableEffectResult {
    override fun dispose() {
        if (kind == 3) (target as BrowseFragment).scope.coroutineContext.cancelChildren()
    }
}
