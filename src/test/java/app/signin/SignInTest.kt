package app.signin

import android.os.Looper
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.ixtato.player.data.AppSettings2
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import com.ixtato.player.MainActivity
import stubs.backend.LicenceBackend
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File
import java.time.Duration

/**
 * The onboarding route's sign-in screen against the stub panel and licence backend: the sign-in through
 * MainActivity, and the screen's rules in a plain activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class SignInTest {
    @get:Rule val tmp = TemporaryFolder()
    private val backend = LicenceBackend(0).start().also { System.setProperty("ixtato.host.backend.example", it.baseUrl) }
    private var panel: PanelServer? = null
    private var controller: ActivityController<out ComponentActivity>? = null
    private var done = false

    @After
    fun stop() {
        controller?.run { pause().stop().destroy() }
        ShadowChoreographer.setPaused(false)
        shadowOf(Looper.getMainLooper()).idle()
        panel?.stop()
        backend.stop()
        System.clearProperty("ixtato.host.backend.example")
        System.clearProperty("ixtato.host.editor.example")
    }

    /** The panel, which also stands for the editor host: one account with an activation code, one channel. */
    private fun panel() {
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw","activation_code":"ABCDEFGHJKMNPQRS"}]""")
        File(tmp.root, "categories.json").writeText("""{"live":[{"category_id":"1","category_name":"News"}]}""")
        File(tmp.root, "live.json").writeText("""[{"stream_id":5,"name":"News One","category_id":"1"}]""")
        panel = PanelServer(PanelData(tmp.root)).start().also { System.setProperty("ixtato.host.editor.example", it.baseUrl) }
        // A first start: the profile store outlives a test's App.
        runBlocking { AppSettings2.profileRepository().replaceProfiles(emptyList(), null, emptyList()) }
    }

    /** Shows the onboarding route's screen. */
    private fun start(): ComponentActivity {
        panel()
        controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        return controller!!.get().apply { setContent { SignInScreen(false) { done = true } } }
    }

    private fun until(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            if (System.currentTimeMillis() > end) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(2)
        }
        return true
    }

    private fun texts(view: View): List<String> = buildList {
        (view as? ViewRootForTest)?.let { root ->
            fun walk(n: SemanticsNode) {
                n.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
                n.config.getOrNull(SemanticsProperties.EditableText)?.let { add(it.text) }
                n.children.forEach { walk(it) }
            }
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) addAll(texts(view.getChildAt(i)))
    }

    private fun ComponentActivity.texts() = texts(window.decorView)

    /**
     * Presses keys as a TV's window does: an arrow key that nothing takes while no view has the focus gives the
     * window its first focusable view, and a key takes the window out of touch mode (what the framework's input stage
     * does, which Robolectric's dispatch skips).
     */
    private fun ComponentActivity.press(vararg codes: Int) = codes.forEach {
        View::class.java.getMethod("getViewRootImpl").invoke(window.decorView)?.let { it.javaClass.getDeclaredMethod("ensureTouchMode", Boolean::class.java).apply { isAccessible = true }.invoke(it, false) }
        if (!dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, it)) && currentFocus == null) window.decorView.restoreDefaultFocus()
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, it))
        // A user's pause before the next key, with real time for the app's threads.
        repeat(60) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(10) }
    }

    private fun ComponentActivity.type(text: String) =
        KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())!!.forEach { dispatchKeyEvent(it) }

    @Test
    fun firstStartShowsTheBrandTabsAndDeviceCodeAndTheUnpairedCheckIsRefused() {
        val activity = start()
        val code = runBlocking { AppSettings2.licenceRepository().deviceCode() }
        assertTrue(until { code in activity.texts() })
        val texts = activity.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("M3UTool", "Pair this device", "Activation code", "I have paired it")))
        assertTrue(texts.toString(), texts.any { it.startsWith("Open 127.0.0.1:") })
        // The check asks the licence backend, whose stand-in knows no pairing.
        activity.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(activity.texts().toString(), until { "This device is not paired yet." in activity.texts() })
    }

    /** The first start through MainActivity as a TV does it: the code tab by keys, the code typed, then home. */
    @Test
    fun theCodeTypedOnTheOnboardingRouteSignsInAndGoesHome() {
        panel()
        // Frames as the clock passes a vsync: the code tab's spinner would otherwise run frames without end.
        ShadowChoreographer.setPaused(true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        assertTrue(until { "I have paired it" in activity.texts() })
        activity.press(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(activity.texts().toString(), until { "Activate" in activity.texts() })
        activity.type("ABCDEFGHJKMNPQRS")
        assertTrue(activity.texts().toString(), until { runBlocking { AppSettings2.profileRepository().findActiveProfile() }?.username == "ann" })
        assertTrue(activity.texts().toString(), until { "Activation code" !in activity.texts() && "Setting up" !in activity.texts() })
        assertTrue(AppSettings2.catalogDao().hasChannels(runBlocking { AppSettings2.profileRepository().findActiveProfile()!! }.id))
    }

    /** The code field's input: typed text is normalised and dashed, and a full code goes to the pairing origin. */
    @Test
    fun aTypedActivationCodeIsRefusedOrSignsInAndSyncs() {
        panel()
        val scope = CoroutineScope(Dispatchers.IO)
        val code = mutableStateOf("")
        val error = mutableStateOf<String?>(null)
        val last = mutableStateOf("")
        val busy = mutableStateOf(false)
        val syncing = mutableStateOf(false)
        val input = OnboardingInputHandler(code, error, last, busy, scope, null, "TV", { done = true }, "", "failed", syncing, FocusRequester())
        input("ab1-cio")
        assertEquals("A-B-C", code.value)
        assertEquals("", last.value)
        input("zzzz zzzz zzzz zzzz")
        assertTrue(until { error.value != null })
        assertEquals("Unknown activation code", error.value)
        // The field is cleared just after the error is set, on the scope's thread.
        assertTrue(until { code.value == "" })
        input("abcd-efgh-jkmn-pqrs")
        assertTrue(until { done })
        val profile = runBlocking { AppSettings2.profileRepository().findActiveProfile()!! }
        assertEquals("ann", profile.username)
        assertTrue(syncing.value)
        assertTrue(AppSettings2.catalogDao().hasChannels(profile.id))
    }
}
