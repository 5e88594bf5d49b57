package app.player.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The window of a detail route under test: its texts, clicks and scrolls, as the device draws it. */
class DetailPage(private val activity: ComponentActivity) {
    private val root: View get() = activity.window.decorView

    /**
     * Lets the main looper and the background loads run, drawing the window on each step as the
     * device does: Compose lays out the changes of a recomposition when the view is drawn.
     */
    fun settle() {
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        val end = System.currentTimeMillis() + 2500
        while (System.currentTimeMillis() < end) {
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            root.draw(canvas)
            Thread.sleep(10)
        }
    }

    private fun roots(view: View): List<SemanticsNode> = when {
        view is ViewRootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        view is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    fun nodes(): List<SemanticsNode> = roots(root).flatMap { nodes(it) }

    fun texts(): List<String> = nodes().flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Scrolls the page to its end, as the D-pad would, so that its last rows are laid out. */
    fun scrollDown() {
        val page = roots(root).flatMap { nodes(it) }.first { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null }
        page.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 10_000f)
        settle()
    }

    /** Clicks the nearest clickable node around the text (or an icon's description). */
    fun click(text: String) {
        val all = roots(root).flatMap { nodes(it) }
        val target = all.first { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }
        var node: SemanticsNode? = target
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
