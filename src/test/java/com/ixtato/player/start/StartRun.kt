package com.ixtato.player.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.InputDevice
import android.view.InputEvent
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.AbsListView
import android.widget.TextView
import android.widget.Toast
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.playback.MediaTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.InputDeviceBuilder
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowInputEvent
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowViewRootImpl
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
 * BACK, MENU, or any KEYCODE_ name), `hold:KEY` (the key held, as a remote repeats it) or `text:...` typed as one step
 * (`{panel}` in it stands for the stub panel's URL), `start.text` text typed after the keys,
 * `start.shot` where the screenshot goes (default target/start.png), `start.settle` milliseconds of the main
 * looper's clock run after each step (default 3000), `start.spark` a data folder for the spark services stand-in
 * (see [startSpark]).
 *
 * Every window on screen is printed after each step: the activity's, then each one above it (a dialog, a popup), which
 * then has the input focus and takes the keys, as on a TV; a toast shown during the step is printed too.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-television")
// The spark services stand-in speaks TLS through the JDK, which Conscrypt as first provider breaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
class StartRun {
    private val settleMs = System.getProperty("start.settle")?.toLongOrNull() ?: 3000L
    /** The window that was given the input focus last, and the number of toasts already printed. */
    private var focused: View? = null
    private var toastsSeen = 0
    private val remote = InputDeviceBuilder.newBuilder().setId(REMOTE).setName("remote").setSources(InputDevice.SOURCE_DPAD or InputDevice.SOURCE_KEYBOARD).build()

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
        // The TV's decoders (H.264 video, AAC audio): Robolectric's device has none, so a film's audio tracks were unsupported.
        MediaTest.installDecoders()
        val controller = Robolectric.buildActivity(cls, intent).setup()
        val activity = controller.get()
        settle(activity)
        // The window on screen has the input focus (Robolectric's setup does not give it): keys reach it.
        controller.windowFocusChanged(true)
        focused = activity.window.decorView
        report("start", activity)

        val keys = System.getProperty("start.keys").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
        for (key in keys) {
            if (key.startsWith("text:")) {
                type(activity, key.removePrefix("text:").replace("{panel}", panel?.baseUrl.orEmpty()))
                settle(activity)
                report(key, activity)
                continue
            }
            val name = key.removePrefix("hold:")
            val code = KeyEvent.keyCodeFromString(if (name.startsWith("KEYCODE_")) name else "KEYCODE_" + dpad(name))
            require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $key" }
            // The key goes through the window's input stages, as a TV's remote does: it takes the window out of touch
            // mode, goes to the focused view, and an arrow that no view takes moves the focus to the next view that
            // way (Robolectric's own dispatch, as activity.dispatchKeyEvent, skips the stages: no arrow moved the focus).
            val viewRoot = focusedWindow(activity).parent
            val input = viewRoot.javaClass.getMethod("dispatchInputEvent", InputEvent::class.java)
            val now = SystemClock.uptimeMillis()
            fun send(action: Int, repeat: Int, flags: Int) {
                val event = KeyEvent(now, SystemClock.uptimeMillis(), action, code, repeat, 0, REMOTE, 0, flags, InputDevice.SOURCE_DPAD)
                // From the TV's remote, a D-pad device (Robolectric's events come from none, and a text field takes the arrows
                // of no device as typing and keeps them, so no form of several fields could be left or filled).
                Shadow.extract<ShadowInputEvent>(event).setDevice(remote)
                input.invoke(viewRoot, event)
                shadowOf(Looper.getMainLooper()).idle()
            }
            send(KeyEvent.ACTION_DOWN, 0, 0)
            // A held key repeats after the long-press time, the first repeat flagged as the long press; then it is let go.
            if (name != key) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout().toLong()))
                send(KeyEvent.ACTION_DOWN, 1, KeyEvent.FLAG_LONG_PRESS)
            }
            send(KeyEvent.ACTION_UP, 0, 0)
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
        drawWindows(activity, Canvas(bitmap))
        shot.absoluteFile.parentFile?.mkdirs()
        shot.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${shot.absolutePath}")
        spark?.close()
        panel?.stop()
        backend.stop()
    }

    /** The characters' key events go to the focused window (for the activity's, through the activity). */
    private fun type(activity: Activity, text: String) {
        val window = focusedWindow(activity)
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())?.forEach { window.dispatchKeyEvent(it) }
    }

    /** The root views of the windows on screen, bottom first: the activity's, then each dialog or popup above it. */
    private fun windows(activity: Activity): List<View> =
        WindowManagerGlobal.getInstance().windowViews.filter { it === activity.window.decorView || it.isShown && it.parent != null }

    /**
     * The top window that takes keys has the input focus, as the window manager of a TV gives it: a dialog that opens
     * takes it from the window below, which gets it back when the dialog closes.
     */
    private fun focusedWindow(activity: Activity): View {
        val top = windows(activity).last {
            it === activity.window.decorView || ((it.layoutParams as? WindowManager.LayoutParams)?.flags ?: 0) and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE == 0
        }
        if (top !== focused) {
            focused?.takeIf { it.parent != null }?.let { Shadow.extract<ShadowViewRootImpl>(it.parent).callWindowFocusChanged(false) }
            Shadow.extract<ShadowViewRootImpl>(top.parent).callWindowFocusChanged(true)
            focused = top
            shadowOf(Looper.getMainLooper()).idle()
        }
        return top
    }

    /** Draws each window where the window manager places it on the display: the activity's, then those above it. */
    private fun drawWindows(activity: Activity, canvas: Canvas) {
        val display = Rect(0, 0, canvas.width, canvas.height)
        for (window in windows(activity)) {
            val params = window.layoutParams as? WindowManager.LayoutParams
            val frame = Rect()
            Gravity.apply(params?.gravity?.takeIf { it != 0 } ?: (Gravity.TOP or Gravity.START), window.width, window.height, display, params?.x ?: 0, params?.y ?: 0, frame, window.layoutDirection)
            canvas.save()
            canvas.translate(frame.left.toFloat(), frame.top.toFloat())
            window.draw(canvas)
            canvas.restore()
        }
    }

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
            drawWindows(activity, canvas)
            Thread.sleep(10)
        }
    }

    private fun report(step: String, activity: Activity) {
        val top = focusedWindow(activity)
        for (window in windows(activity)) {
            val texts = ArrayList<String>()
            collect(window, texts)
            val type = (window.layoutParams as? WindowManager.LayoutParams)?.type ?: 0
            val label = when {
                window === activity.window.decorView -> "[$step] ${activity.javaClass.simpleName}"
                type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW -> "  popup"
                else -> "  dialog"
            }
            println("$label: $texts")
            if (window === top) window.findFocus()?.let { println("  focus: ${describe(it)}") }
        }
        val toasts = shadowOf(activity.application).shownToasts
        for (toast in toasts.drop(toastsSeen)) println("  toast: ${toastText(toast)}")
        toastsSeen = toasts.size
        shadowOf(activity).nextStartedActivity?.let { println("  started: ${it.component?.className ?: it}") }
    }

    /** A toast's text: Robolectric keeps the text of a text toast in its shadow. */
    private fun toastText(toast: Toast): String =
        ShadowToast::class.java.getDeclaredField("text").apply { isAccessible = true }.get(Shadow.extract(toast))?.toString()
            ?: toast.view?.let { view -> ArrayList<String>().also { collect(view, it) }.joinToString(" / ") }.orEmpty()

    /** The focused view's label: its description or texts, or in a Compose view the focused node's texts (else its description). */
    private fun describe(view: View): String {
        val texts = ArrayList<String>()
        if (view is ViewRootForTest) {
            fun focused(node: SemanticsNode): SemanticsNode? =
                if (node.config.getOrNull(SemanticsProperties.Focused) == true) node else node.children.firstNotNullOfOrNull { focused(it) }
            // An icon button shows no text: its label is the icon's description.
            focused(view.semanticsOwner.rootSemanticsNode)?.let { node ->
                collect(node, texts)
                if (texts.isEmpty()) node.config.getOrNull(SemanticsProperties.ContentDescription)?.let { texts += it }
            }
        } else {
            // A focused list (a dialog's choices) keeps the focus itself and marks its selected row.
            collect((view as? AbsListView)?.selectedView ?: view, texts)
        }
        return view.contentDescription?.toString() ?: texts.joinToString(" / ").ifEmpty { (view as? TextView)?.hint?.toString() ?: view.javaClass.simpleName }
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

/** The device id of the TV's remote, which sends the keys. */
private const val REMOTE = 1
