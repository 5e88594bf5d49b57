package com.ixtato.player.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.InputEvent
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import spark.player.startSpark
import stubs.panel.PanelData
import stubs.panel.PanelServer
import stubs.backend.LicenceBackend
import java.io.File
import java.time.Duration

/**
 * The README's start command: Robolectric creates the real App, then MainActivity (or the activity named by
 * `start.activity`), and does only what a TV would do. It is run by name (`-Dtest=StartRun`), never by `mvn test`.
 *
 * System properties: `start.panel` a data folder the stub panel serves (its URL is printed), `start.link` a deep
 * link (opened as ACTION_VIEW), `start.keys` steps separated by commas: D-pad keys (UP, DOWN, LEFT, RIGHT, CENTER,
 * BACK, MENU, or any KEYCODE_ name) or `text:...` typed as one step, `start.text` text typed after the keys,
 * `start.shot` where the screenshot goes (default target/start.png), `start.settle` milliseconds of the main
 * looper's clock run after each step (default 3000), `start.spark` a data folder for the spark services stand-in
 * (see [startSpark]).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-television")
// The spark services stand-in speaks TLS through the JDK, which Conscrypt as first provider breaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartRun {
    private val settleMs = System.getProperty("start.settle")?.toLongOrNull() ?: 3000L

    @Test
    fun start() {
        val panel = System.getProperty("start.panel")?.takeIf { it.isNotBlank() }
            ?.let { PanelServer(PanelData(File(it)), 0).start() }
        if (panel != null) println("panel: ${panel.baseUrl}")
        // The panel also stands for the editor host (app updates, activation codes); the licence backend's stand-in
        // answers the device's licence calls.
        if (panel != null) System.setProperty("ixtato.host.editor.example", panel.baseUrl)
        val backend = LicenceBackend(0).start().also { System.setProperty("ixtato.host.backend.example", it.baseUrl) }
        val name = System.getProperty("start.activity")?.takeIf { it.isNotBlank() } ?: "com.ixtato.player.MainActivity"
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(name) as Class<out Activity>
        val link = System.getProperty("start.link")?.takeIf { it.isNotBlank() }
        val spark = System.getProperty("start.spark")?.takeIf { it.isNotBlank() }?.let { startSpark(File(it)) }
        val intent = if (link != null) Intent(Intent.ACTION_VIEW, Uri.parse(link)) else Intent(Intent.ACTION_MAIN)
        // Frames come only as the looper's clock passes a display's vsync (as on a device), not each at once with the
        // clock moved on by the frame: an endless animation (a progress spinner, the text cursor) then can't keep a
        // step from ending.
        ShadowChoreographer.setPaused(true)
        val controller = Robolectric.buildActivity(cls, intent).setup()
        val activity = controller.get()
        settle(activity)
        // The window on screen has the input focus (Robolectric's setup does not give it): keys reach it.
        controller.windowFocusChanged(true)
        report("start", activity)

        val keys = System.getProperty("start.keys").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        for (key in keys) {
            if (key.startsWith("text:")) {
                type(activity, key.removePrefix("text:"))
                settle(activity)
                report(key, activity)
                continue
            }
            val code = KeyEvent.keyCodeFromString(if (key.startsWith("KEYCODE_")) key else "KEYCODE_" + dpad(key))
            require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $key" }
            // The key goes through the window's input stages, as a TV's remote does: it takes the window out of touch
            // mode, goes to the focused view, and an arrow that no view takes moves the focus to the next view that
            // way (Robolectric's own dispatch, as activity.dispatchKeyEvent, skips the stages: no arrow moved the focus).
            val viewRoot = View::class.java.getMethod("getViewRootImpl").invoke(activity.window.decorView)
            val input = viewRoot.javaClass.getMethod("dispatchInputEvent", InputEvent::class.java)
            val now = SystemClock.uptimeMillis()
            for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
                input.invoke(viewRoot, KeyEvent(now, now, action, code, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD))
                shadowOf(Looper.getMainLooper()).idle()
            }
            settle(activity)
            report("key $key", activity)
        }
        val text = System.getProperty("start.text").orEmpty()
        if (text.isNotEmpty()) {
            type(activity, text)
            settle(activity)
            report("text \"$text\"", activity)
        }

        val shot = File(System.getProperty("start.shot")?.takeIf { it.isNotBlank() } ?: "target/start.png")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        shot.absoluteFile.parentFile?.mkdirs()
        shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${shot.absolutePath}")
        spark?.close()
        panel?.stop()
        backend.stop()
    }

    private fun type(activity: Activity, text: String) =
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())?.forEach { activity.dispatchKeyEvent(it) }

    private fun dpad(key: String) = when (key.uppercase()) {
        "UP", "DOWN", "LEFT", "RIGHT", "CENTER" -> "DPAD_" + key.uppercase()
        "OK", "SELECT" -> "DPAD_CENTER"
        else -> key.uppercase()
    }

    /**
     * Runs the main looper for [settleMs] of its clock in steps of 50 ms, giving the app's background threads some
     * real time after each, so a step takes a bounded time however long the screen's polling and animations go on.
     * Each step draws the window, as a device's renderer does: a Compose view measures and places its children
     * (the View screens it hosts) as it draws, so unless drawn, a screen swapped in there stays unplaced.
     */
    private fun settle(activity: Activity) {
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        repeat((settleMs / 50).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            root.draw(canvas)
            Thread.sleep(10)
        }
    }

    private fun report(step: String, activity: Activity) {
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        println("[$step] ${activity.javaClass.simpleName}: $texts")
        activity.window.decorView.findFocus()?.let { println("  focus: ${describe(it)}") }
        shadowOf(activity).nextStartedActivity?.let { println("  started: ${it.component?.className ?: it}") }
    }

    /** The focused view's label: its description or texts, or in a Compose view the focused node's texts. */
    private fun describe(view: View): String {
        val texts = ArrayList<String>()
        if (view is ViewRootForTest) {
            fun focused(node: SemanticsNode): SemanticsNode? =
                if (node.config.getOrNull(SemanticsProperties.Focused) == true) node else node.children.firstNotNullOfOrNull { focused(it) }
            focused(view.semanticsOwner.rootSemanticsNode)?.let { collect(it, texts) }
        } else {
            collect(view, texts)
        }
        return view.contentDescription?.toString() ?: texts.joinToString(" / ").ifEmpty { view.javaClass.simpleName }
    }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is ViewRootForTest) {
            collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
        } else if (view is TextView && view.text.isNotBlank()) {
            out += view.text.toString()
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.isNotBlank()) out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.isNotBlank()) out += it.text }
        node.children.forEach { collect(it, out) }
    }
}
