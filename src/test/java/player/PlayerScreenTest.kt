package player

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.common.C
import app.navigation.PendingItems
import app.navigation.PlayerHolder
import app.playback.DefaultSourceSorter
import app.playback.MediaTest
import app.state.NowPlaying
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File

/** The player route's screen against the stub panel: a film plays, OK pauses, back leaves and the session goes. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class PlayerScreenTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer

    @Before
    fun start() {
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        MediaTest.streamFiles(tmp.root)
        MediaTest.installDecoders()
        panel = PanelServer(PanelData(tmp.root)).start()
        AppSettings2.setRepository(XtreamCatalogRepository(Profile(label = "Panel", host = panel.baseUrl, username = "ann", password = "pw")))
        NowPlaying.current = null
        PendingItems.reset()
    }

    @After
    fun stop() = panel.stop()

    private fun texts(view: View): List<String> = buildList {
        val root = view as? ViewRootForTest
        if (root != null) {
            fun walk(n: SemanticsNode) {
                n.config.getOrNull(SemanticsProperties.Text)?.forEach { add(it.text) }
                n.children.forEach { walk(it) }
            }
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) addAll(texts(view.getChildAt(i)))
    }

    @Test
    fun aFilmPlaysPausesOnOkAndBackLeaves() {
        NowPlaying.url = "${panel.baseUrl}movie/ann/pw/50.mp4"
        NowPlaying.title = "Film One"
        NowPlaying.key = "movie:50"
        var left = false
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PlayerScreen({}, {}, {}, {}, { left = true }) }
        val session = PlayerHolder.player!!
        assertTrue(MediaTest.until { session.eventFlowReadOnly.value is DefaultSourceSorter })
        assertTrue(session.player.currentTracks.isTypeSelected(C.TRACK_TYPE_VIDEO))
        assertTrue("Film One" in texts(activity.window.decorView))

        assertTrue(MediaTest.until { session.player.currentPosition > 500 })
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        assertFalse(session.player.playWhenReady)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertTrue(left)

        // Leaving the route lets the session go 700 ms later.
        activity.setContent { }
        assertTrue(MediaTest.until { PlayerHolder.player == null })
        assertNull(PlayerHolder.pendingUrl)
        assertEquals(null, session.currentStream)
        // Its position was saved on leaving, for the next open.
        fun saved() = runBlocking {
            val profile = AppSettings2.profileKey(AppSettings2.profileRepository().activeIdFlow.first() ?: "")
            AppSettings2.progressRepository().getProgress(profile, "movie:50")
        }
        assertTrue(MediaTest.until { saved() != null })
        assertTrue("${saved()}", saved()!!.positionMs > 500 && saved()!!.durationMs in 2900..3100)
    }

    @Test
    fun channelKeysZapThroughTheQueueAndLastChannelGoesBack() {
        fun channel(id: Int) = MediaRef("live:$id", "Ch $id", null, "${panel.baseUrl}live/ann/pw/$id.ts", "live")
        PendingItems.items = listOf(channel(5), channel(6), channel(7))
        PendingItems.count = 0
        NowPlaying.current = channel(5)
        NowPlaying.url = channel(5).url
        NowPlaying.title = "Ch 5"
        NowPlaying.key = "live:5"
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { PlayerScreen({}, {}, {}, {}, {}) }
        val session = PlayerHolder.player!!
        assertTrue(MediaTest.until { session.eventFlowReadOnly.value is DefaultSourceSorter })
        fun pressThenPlays(code: Int, title: String) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            assertTrue(title, MediaTest.until { session.currentStream?.title == title })
        }
        pressThenPlays(KeyEvent.KEYCODE_DPAD_DOWN, "Ch 7")
        pressThenPlays(KeyEvent.KEYCODE_CHANNEL_UP, "Ch 5")
        pressThenPlays(KeyEvent.KEYCODE_CHANNEL_UP, "Ch 6")
        pressThenPlays(KeyEvent.KEYCODE_LAST_CHANNEL, "Ch 5")
        assertEquals(0, PendingItems.count)
        activity.setContent { }
        assertTrue(MediaTest.until { PlayerHolder.player == null })
    }
}
