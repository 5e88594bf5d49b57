/*
 * Starts MainActivity through launcher, deep-link and watch intents and checks what it does with
 * them. The tests cover the pairing-code and play links, the watch token check, routing keys to
 * PipState's handler, picture-in-picture on leaving, and ending the panel session on stop. start
 * keeps the last controller so that each launch closes the one before, and stop tears down the
 * activity, servers, properties and statics after every test.
 */
package com.ixtato.player

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import app.navigation.DefaultLocal
import app.navigation.Locals
import app.navigation.PipState
import app.navigation.Watching
import app.startup.PendingChannel
import app.state.NowPlaying
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.LicenceBackend
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File

/** MainActivity as the launcher, a link or another app starts it. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * Holds the JSON files for tests that run their own panel.
     */
    @get:Rule val tmp = TemporaryFolder()
    /**
     * Set only by tests that start a panel; stop shuts it down when it isn't null.
     */
    private var panel: PanelServer? = null

    @After
    fun stop() {
        // Failures of pause and stop are ignored so that destroy still runs.
        last?.let { runCatching { it.pause() }; runCatching { it.stop() }; it.destroy() }
        // Lets work posted during teardown run before the statics below are reset.
        shadowOf(Looper.getMainLooper()).idle()
        PipState.inPip.value = false
        panel?.stop()
        backend.stop()
        System.clearProperty("ixtato.host.backend.example")
        System.clearProperty("ixtato.host.editor.example")
        PipState.watching = null
        PipState.keyHandler = null
        PendingChannel.url = null
    }

    /**
     * The activity most recently started, so the next start and stop can close it.
     */
    private var last: ActivityController<MainActivity>? = null

    /** The licence backend the start's licence gate asks, on 127.0.0.1 (it refuses, as the stand-in does). */
    private val backend = LicenceBackend(0).start().also { System.setProperty("ixtato.host.backend.example", it.baseUrl) }

    /** Starts MainActivity as the launcher would, after the one a test started before has closed. */
    private fun start(intent: Intent = Intent(Intent.ACTION_MAIN)): ActivityController<MainActivity> {
        // Each step is a safe call, so the first start of a test skips this.
        last?.pause()?.stop()?.destroy()
        // setup drives the activity through create, start and resume. Idling the looper then runs
        // what those steps posted.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also {
            last = it
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun deepLinksSubmitThePairingCodeAndFillThePlayId() {
        // The sample panel stands for the editor host that takes activation codes; a first start shows the onboarding route.
        panel = PanelServer(PanelData(File("stubs/panel/sample"))).start().also { System.setProperty("ixtato.host.editor.example", it.baseUrl) }
        runBlocking { AppSettings2.profileRepository().replaceProfiles(emptyList(), null, emptyList()) }
        // Profiles are emptied first, so the launch takes the first-start path.
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("iptvchecker://pair?host=panel.example&code=ABCD-EFGH"))).get()
        // The code is taken off the link once and sent; the panel knows no such code, and the screen shows its answer.
        val end = System.currentTimeMillis() + 10_000
        // Advances the paused main looper 50 ms at a time and sleeps 10 ms so background replies
        // can land, for up to ten seconds.
        while ("Unknown activation code" !in texts(activity) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(10)
        }
        // The message lists every text on screen if the answer never appears.
        assertTrue(texts(activity).toString(), "Unknown activation code" in texts(activity))
        assertEquals(null to null, Locals.LOCAL_PRIMARY.value to Locals.LOCAL_SECONDARY.value)
        // An unknown code must create no profile and set no locals.
        assertNull(runBlocking { AppSettings2.profileRepository().findActiveProfile() })
        // A second launch with a play link, whose id "42" should end up in DEFAULT_LOCAL.
        start(Intent(Intent.ACTION_VIEW, Uri.parse("ixtato://play/42")))
        assertEquals("42", DefaultLocal.DEFAULT_LOCAL.value)
    }

    /**
     * Collects every Text in the unmerged semantics tree. This relies on the content view's first
     * child being a ViewGroup whose first child is the Compose root.
     */
    private fun texts(activity: MainActivity): List<String> {
        // Pre-order walk over a node and all its descendants.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        val compose = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        return all((compose.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
            .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }
    }

    @Test
    fun aWatchIntentIsTakenOnlyWithTheStoredToken() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("ixtato_entry", Context.MODE_PRIVATE)
        // commit writes synchronously, so the token is stored before the activity reads it.
        prefs.edit().putString("watch_token", "secret").commit()
        fun watch(token: String) = Intent(Intent.ACTION_MAIN).putExtra("watch_token", token)
            .putExtra("watch_url", "http://127.0.0.1/live/1.ts").putExtra("watch_title", "One").putExtra("watch_key", "live:1")
        start(watch("wrong"))
        // A wrong token must leave nothing pending.
        assertNull(PendingChannel.url)
        // Cleared so the next assertion can only pass through the second start.
        NowPlaying.url = null
        start(watch("secret"))
        // Taken as the channel to open once home shows; where home already shows, the player route has it.
        assertEquals("http://127.0.0.1/live/1.ts", PendingChannel.url ?: NowPlaying.url)
    }

    @Test
    fun keysGoToTheKeyHandlerUnlessAnOverlayIsOpenAndLeavingEntersPictureInPicture() {
        val controller = start()
        val activity = controller.get()
        val seen = ArrayList<Int>()
        // The handler records each key code and returns true to consume it.
        PipState.keyHandler = { seen += it; true }
        assertTrue(activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)))
        // With an overlay tag set, DPAD_DOWN must not reach the handler, which the list check
        // below confirms.
        PipState.overlayTag.value = "menu"
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))
        PipState.overlayTag.value = null
        assertEquals(listOf(KeyEvent.KEYCODE_DPAD_UP), seen)
        // PiP is not enabled yet, so leaving must not enter picture-in-picture.
        controller.userLeaving()
        assertFalse(activity.isInPictureInPictureMode)
        PipState.pipEnabled.value = true
        controller.userLeaving()
        // Turned off again, because pipEnabled is shared state; the mode was already entered.
        PipState.pipEnabled.value = false
        assertTrue(activity.isInPictureInPictureMode)
    }

    @Test
    fun stoppingWhileWatchingEndsTheSessionOnThePanel() = runBlocking {
        val dir = tmp.root
        // max_connections of 2 lets the heartbeat below open a session.
        File(dir, "users.json").writeText("""[{"username":"ann","password":"pw","status":"Active","max_connections":"2"}]""")
        File(dir, "live.json").writeText("""[{"stream_id":5,"name":"Five","category_id":"1"}]""")
        val server = PanelServer(PanelData(dir)).start().also { panel = it }
        val client = XtreamCatalogRepository(Profile(label = "Panel", host = server.baseUrl, username = "ann", password = "pw"))
        AppSettings2.setRepository(client)
        client.sendHeartbeat("tv", "", 5)
        // The heartbeat counts as one active connection on the panel.
        assertEquals("1", client.handshake().userInfo?.activeCons)
        val controller = start()
        // Marks channel 5 as watched, so stopping has a session to end.
        PipState.watching = Watching(5, null, true)
        controller.pause().stop()
        assertFalse(PipState.resumed)
        val end = System.currentTimeMillis() + 5000
        // Polls for up to five seconds until the panel's active connections drop to "0".
        while (client.handshake().userInfo?.activeCons != "0" && System.currentTimeMillis() < end) Thread.sleep(50)
        assertEquals("0", client.handshake().userInfo?.activeCons)
    }
}
