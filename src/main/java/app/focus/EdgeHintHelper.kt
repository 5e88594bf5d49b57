package app.focus

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtato.player.data.AppSettings2
import java.lang.ref.WeakReference

/**
 * Shared helpers for the edge-hint text view shown by the focus controllers.
 */
object EdgeHintHelper {

    /**
     * A weak reference keeps the shared object from holding the view alive.
     */
    var hintView: WeakReference<View>? = null

    /** Hides the hint that [hintView] holds; the focus controllers post it 2 s after each hint. */
    val dismissRunnable = Runnable { hintView?.get()?.let { hideEdgeHint(it) } }

    /** Hide the edge-hint text view tagged `ixtato.edgeHint`. */
    fun hideEdgeHint(anyView: View) {
        // Each missing step (root, content, tagged view) ends the call without doing anything.
        val root = anyView.rootView ?: return
        val content = root.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = content.findViewWithTag<TextView>("ixtato.edgeHint") ?: return
        // Drop any pending auto-hide; the hint is hidden right away.
        view.removeCallbacks(dismissRunnable)
        // Only hide a hint that is still visible.
        if (view.visibility == View.VISIBLE) {
            // An animation still running is stopped before the hide starts.
            view.animate().cancel()
            when {
                // With animations off the hint goes at once. Otherwise it fades out over 150 ms.
                !AppSettings2.isAnimationEnabled() -> {
                    view.alpha = 0f
                    view.visibility = View.GONE
                }
                else -> view.animate().alpha(0f).setDuration(150).withEndAction { view.visibility = View.GONE }.start()
            }
        }
    }
}
