package playback

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView

/** Where the shared player's picture shows outside the player route. */
enum class PlayerMode { HIDDEN, MINI }

/**
 * The mini-player: one [PlayerView] over the window's content, placed at [left]/[top] with [width]/[height] in
 * window coordinates, showing the shared player while the mode is [PlayerMode.MINI]. A screen with a hero frame
 * [install]s it in its window and moves it over the frame.
 */
object MiniPlayerOverlay {
    /** One edge or size of the overlay, in window pixels; an update lays the overlay out again. */
    class Bound {
        var value = 0
            private set

        fun update(v: Int) {
            if (v == value) return
            value = v
            layout()
        }
    }

    var playerView: PlayerView? = null
        private set
    private var mode = PlayerMode.HIDDEN
    private var player: Player? = null
    val left = Bound()
    val top = Bound()
    val width = Bound()
    val height = Bound()

    fun mode(): PlayerMode = mode

    /** Puts the overlay's view on top of [root] (the window's decor view), once per window. */
    fun install(root: ViewGroup) {
        val view = playerView?.takeIf { it.context === root.context } ?: PlayerView(root.context).apply {
            useController = false
            isFocusable = false
            isFocusableInTouchMode = false
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            setShutterBackgroundColor(0xFF000000.toInt())
            visibility = View.GONE
        }
        if (view.parent !== root) {
            (view.parent as? ViewGroup)?.removeView(view)
            root.addView(view, FrameLayout.LayoutParams(width.value, height.value))
        }
        if (playerView !== view) playerView?.player = null
        playerView = view
        layout()
    }

    /** The player whose picture the overlay shows while it is mini. */
    fun attach(player: Player) {
        this.player = player
        if (mode == PlayerMode.MINI) playerView?.player = player
    }

    fun setMode(mode: PlayerMode) {
        this.mode = mode
        val view = playerView ?: return
        // Only a shown overlay holds the player's surface, so the player route's own view can take it.
        view.player = if (mode == PlayerMode.MINI) player else null
        view.visibility = if (mode == PlayerMode.MINI) View.VISIBLE else View.GONE
        layout()
    }

    private fun layout() {
        val view = playerView ?: return
        val params = (view.layoutParams as? FrameLayout.LayoutParams) ?: return
        params.leftMargin = left.value
        params.topMargin = top.value
        params.width = width.value
        params.height = height.value
        view.layoutParams = params
    }
}
