/*
 * Checks the start effects that open the player route on home: the last live channel when resume
 * is on, a channel handed over through PendingChannel, and a reminder's channel after returning
 * home. Before each test, the panel gets one user and two live channels, MediaTest supplies stream
 * files and decoders, and the one profile becomes the active one with its catalogue repository.
 * After each test, the activity is destroyed, the wait lasts until the shared player is gone, both
 * servers stop, and the backend property and PendingChannel.url are cleared. texts collects the
 * text shown by every Compose root in the window, and playerShows waits until a title appears.
 */
package app.startup

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.navigation.PendingItems
import app.navigation.PlayerHolder
import app.playback.MediaTest
import app.state.NowPlaying
import com.ixtato.player.MainActivity
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import com.ixtato.player.playback.ReminderReceiver
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubs.backend.LicenceBackend
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File

/** The start effects that open the player route on home: the last live channel, and a channel handed over. */
@RunWith(RobolectricTestRunner::class)
class StartEffectsTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer
    /**
     * Started at construction, so the backend's host property is set before the activity reads it.
     */
    private val backend = LicenceBackend(0).start().also { System.setProperty("ixtato.host.backend.example", it.baseUrl) }
    private lateinit var profile: Profile
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun start() {
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(tmp.root, "live.json").writeText("""[{"stream_id":4,"name":"Four","category_id":"1"},{"stream_id":5,"name":"Five","category_id":"1"}]""")
        MediaTest.streamFiles(tmp.root)
        MediaTest.installDecoders()
        panel = PanelServer(PanelData(tmp.root)).start()
        profile = Profile(label = "Panel", host = panel.baseUrl, username = "ann", password = "pw")
        // Makes this profile the only stored profile and the active one.
        runBlocking { AppSettings2.profileRepository().replaceProfiles(listOf(profile), profile.id, listOf(profile.id)) }
        AppSettings2.setRepository(XtreamCatalogRepository(profile))
    }

    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        MediaTest.until { PlayerHolder.player == null }
        panel.stop()
        backend.stop()
        System.clearProperty("ixtato.host.backend.example")
        // PendingChannel outlives a test, so a url left here would open a channel on the next
        // test's start.
        PendingChannel.url = null
    }

    /**
     * Recursing into ViewGroup children finds Compose roots anywhere in the tree; only Text is
     * read, not editable text.
     */
    private fun texts(view: View): List<String> = buildList {
        (view as? ViewRootForTest)?.let { root ->
            fun walk(n: SemanticsNode) {
                n.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
                n.children.forEach { walk(it) }
            }
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) addAll(texts(view.getChildAt(i)))
    }

    /** Starts MainActivity as the launcher does; true once the player route shows [title]. */
    private fun playerShows(title: String): Boolean {
        // The controller is kept so stop can pause, stop and destroy the activity.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        return MediaTest.until { title in texts(activity.window.decorView) }
    }

    @Test
    fun theLastLiveChannelReopensOnStartWhenResumeIsOn() {
        // Panel stream URLs take the form base/live/user/password/stream_id.ts, here stream 5.
        val url = "${panel.baseUrl}live/ann/pw/5.ts"
        runBlocking {
            AppSettings2.settings().setResumeOnStart(true)
            AppSettings2.userLists().saveRecentItem(AppSettings2.profileKey(profile.id), MediaRef("live:5", "Five", null, url, "live"))
        }
        assertTrue(playerShows("Five"))
        assertEquals(url, NowPlaying.url)
        // The panel's channel list is the queue the channel keys zap through.
        assertEquals(listOf("live:4", "live:5") to 1, PendingItems.items.map { (it as MediaRef).key } to PendingItems.count)
    }

    @Test
    fun aChannelHandedOverBeforeHomeOpensInThePlayer() {
        // A URL set before start is opened on home and then cleared, as the null check below
        // requires.
        PendingChannel.url = "${panel.baseUrl}live/ann/pw/5.ts"
        PendingChannel.title = "Reminder Five"
        PendingChannel.key = "live:5"
        // The channel watched before (it had stayed the player's item: its logo, programme and recent entry).
        NowPlaying.current = MediaRef("live:4", "Four", null, "${panel.baseUrl}live/ann/pw/4.ts", "live")
        assertTrue(playerShows("Reminder Five"))
        assertEquals("${panel.baseUrl}live/ann/pw/5.ts" to "live:5", NowPlaying.url to NowPlaying.current?.key)
        assertNull(PendingChannel.url)
        val recent = AppSettings2.userLists().createRecentFlow(AppSettings2.profileKey(profile.id))
        // The recent list is polled until the handed-over channel's key heads it.
        assertTrue(MediaTest.until { runBlocking { recent.first() }.firstOrNull()?.key == "live:5" })

        // Back on home, a reminder's alarm opens its channel there and then (it had waited for the next return to home).
        val activity = controller!!.get()
        // Back leaves the player for home; the wait ends when the title is no longer shown.
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(MediaTest.until { "Reminder Five" !in texts(activity.window.decorView) })
        // The channel extra is the title the player shows, so its appearance proves the reminder
        // opened the channel while home was shown.
        ReminderReceiver().onReceive(activity, Intent().putExtra("id", "r5").putExtra("url", "${panel.baseUrl}live/ann/pw/5.ts")
            .putExtra("channel", "Five at nine").putExtra("key", "live:5").putExtra("programme", "News"))
        assertTrue(MediaTest.until { "Five at nine" in texts(activity.window.decorView) })
    }
}
