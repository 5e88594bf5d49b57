/*
 * Picks its behaviour by kind: 0 returns an OwnerDisposable for a DisposableEffectScope, 1 returns
 * the owner view for a Context, and any other kind passes a tab name to onSelectTab. An argument
 * of the wrong type fails the cast.
 */
package app.ui.channels

import android.content.Context
import androidx.compose.runtime.DisposableEffectScope
import callbacks.OwnerDisposable

// Callbacks de la vista de canales, elegidos según [kind].
internal class UiCallback(
    private val kind: Int,
    private val owner: ChannelListView
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            p1 as DisposableEffectScope
            OwnerDisposable(5, owner)
        }
        1 -> {
            p1 as Context
            owner
        }
        else -> {
            val screen = p1 as String
            owner.onSelectTab(screen)
            Unit
        }
    }
}
