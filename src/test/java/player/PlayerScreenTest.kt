/*
 * Robolectric tests of PlayerScreen, composed straight into an activity from the StreamPanel rule,
 * with NowPlaying and PendingItems set beforehand. Keys go through dispatchKeyEvent. Clicks invoke
 * a Compose node's OnClick action, found by walking the unmerged semantics tree of every view,
 * dialogs' windows included. Results are polled with MediaTest.until on the shared PlayerHolder
 * session. Each test ends with setContent { } and waits for PlayerHolder.player to be null, so the
 * next test starts without a session.
 */
package player

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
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
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.playback.StreamPanel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The player route's screen against the stub panel: the controls' seek bar, track menu and (on a channel) source list,
 * (a film's play, controls, Back and saved position through MainActivity: FilmDetailTest; the channel keys: LiveTabTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class PlayerScreenTest {
    /**
     * The rule serves the stub panel from media.root, where tests write live.json and epg.json
     * before opening a channel, and opens the activity.
     */
    @get:Rule val media = StreamPanel()
    private val panel get() = media.panel

    private fun open() = media.open()

    /**
     * The nodes come in pre-order: a Compose root's unmerged semantics nodes, each parent before
     * its children, then those of each child view in order. Unmerged nodes keep each text on a
     * node of its own.
     */
    private fun nodes(view: View): List<SemanticsNode> = buildList {
        val root = view as? ViewRootForTest
        if (root != null) {
            fun walk(n: SemanticsNode) {
                add(n)
                n.children.forEach { walk(it) }
            }
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) addAll(nodes(view.getChildAt(i)))
    }

    /** The texts and content descriptions on screen. */
    private fun texts(view: View): List<String> = nodes(view).flatMap { n ->
        n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    }

    /** Clicks the clickable element that shows [label], as a tap on it would. */
    private fun click(view: View, label: String) {
        // True if the node or any descendant shows label as text or as content description.
        fun shows(n: SemanticsNode): Boolean = label in (n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()) || n.children.any { shows(it) }
        // Among the matches, a descendant comes after its ancestors, so last() takes the deepest
        // clickable one. It throws if none matches.
        val node = nodes(view).last { SemanticsActions.OnClick in it.config && shows(it) }
        // Calls the click handler directly, without touch events; `!!` fails if the action has no
        // handler.
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** A key press: down, then up (a button clicks on the up). */
    private fun key(activity: ComponentActivity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    /** The player route on live channel [id], as the live screen hands it over. */
    private fun openChannel(id: Int): ComponentActivity {
        // Ch <id> on the panel's live path, e.g. id 5 gives <baseUrl>live/ann/pw/5.ts.
        val channel = MediaRef("live:$id", "Ch $id", null, "${panel.baseUrl}live/ann/pw/$id.ts", "live")
        NowPlaying.current = channel
        NowPlaying.url = channel.url
        NowPlaying.title = channel.title
        NowPlaying.key = channel.key
        // All four NowPlaying fields are set from one MediaRef before PlayerScreen is composed
        // with five no-op callbacks.
        return open().also { it.setContent { PlayerScreen({}, {}, {}, {}, {}) } }
    }

    private fun film(): ComponentActivity {
        // Unlike openChannel, this leaves NowPlaying.current as it is.
        NowPlaying.url = "${panel.baseUrl}movie/ann/pw/50.mp4"
        NowPlaying.title = "Film One"
        NowPlaying.key = "movie:50"
        val activity = open()
        activity.setContent { PlayerScreen({}, {}, {}, {}, {}) }
        // Passing 500 ms of position shows that playback has really started. A missing player
        // counts as 0.
        assertTrue(MediaTest.until { PlayerHolder.player?.player?.currentPosition ?: 0 > 500 })
        return activity
    }

    @Test
    fun theSeekBarStepsAFilmBack() {
        val activity = film()
        val session = PlayerHolder.player!!
        // OK shows the controls; their buttons appear as texts or descriptions.
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(MediaTest.until { "Back 10 seconds" in texts(activity.window.decorView) })
        // Up from the buttons is the seek bar; left there steps 10 s back, to the start.
        MediaTest.until(500) { false }
        key(activity, KeyEvent.KEYCODE_DPAD_UP)
        key(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        // From just over 500 ms, a 10 s step back is clamped at the start, so the position falls
        // below 400. The message shows the position on failure.
        assertTrue("${session.player.currentPosition}", MediaTest.until(3_000) { session.player.currentPosition < 400 })
        // Emptying the content disposes PlayerScreen, after which the session is released.
        activity.setContent { }
        assertTrue(MediaTest.until { PlayerHolder.player == null })
    }

    @Test
    fun theTrackMenuSwitchesAudioAndSubtitlesAndTheNextStreamKeepsTheLanguage() {
        val activity = film()
        // The languages of the playing session's selected tracks of [type].
        fun selected(type: Int) = PlayerHolder.player!!.player.currentTracks.groups.filter { it.type == type && it.isSelected }
            .map { it.getTrackFormat(0).language }
        // Before any pick, the film plays its English audio.
        assertEquals(listOf("en"), selected(C.TRACK_TYPE_AUDIO))
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(MediaTest.until { "Audio and subtitles" in texts(activity.window.decorView) })
        click(activity.window.decorView, "Audio and subtitles")
        assertTrue(MediaTest.until { ShadowDialog.getLatestDialog()?.isShowing == true })
        // The track menu is a dialog, so its texts are read from its own window.
        val menu = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue(MediaTest.until { "de" in texts(menu) })
        assertTrue(texts(menu).containsAll(listOf("AUDIO", "SUBTITLES", "Off", "en")))
        click(menu, "de")
        assertTrue(MediaTest.until { selected(C.TRACK_TYPE_AUDIO) == listOf("de") })
        click(activity.window.decorView, "Audio and subtitles")
        // A fixed pause, so the dialog can open again before it is read.
        MediaTest.until(500) { false }
        // Both audio and subtitles list "en"; click takes the last match, which the next check
        // shows is the subtitle track.
        click(ShadowDialog.getLatestDialog().window!!.decorView, "en")
        assertTrue(MediaTest.until { selected(C.TRACK_TYPE_TEXT) == listOf("en") })
        // The picks are remembered; subtitles off forgets the subtitle language.
        val stored = { runBlocking { AppSettings2.settings().readSettings() }.let { it.lastAudioLang to it.lastSubLang } }
        // Picks are saved asynchronously, so the stored pair is polled until it becomes (de, en).
        assertTrue(MediaTest.until { stored() == ("de" to "en") })
        click(activity.window.decorView, "Audio and subtitles")
        MediaTest.until(500) { false }
        click(ShadowDialog.getLatestDialog().window!!.decorView, "Off")
        // Off deselects every text track and stores an empty subtitle language.
        assertTrue(MediaTest.until { selected(C.TRACK_TYPE_TEXT).isEmpty() && stored() == ("de" to "") })
        activity.setContent { }
        assertTrue(MediaTest.until { PlayerHolder.player == null })
        // The next stream starts in the remembered language.
        val next = film()
        // A fresh session picks German audio from the stored lastAudioLang.
        assertEquals(listOf("de"), selected(C.TRACK_TYPE_AUDIO))
        next.setContent { }
        assertTrue(MediaTest.until { PlayerHolder.player == null })
    }

    @Test
    fun aChannelShowsItsProgrammeAndSwitchesToAnotherSource() {
        // The programme airs now by the panel's clock and by the app's (a server's Date header and the EPG offset
        // setting, which other tests may have left, move the latter).
        val (from, to) = listOf(System.currentTimeMillis(), AppSettings2.currentTimeMs()).let { it.min() / 1000 - 7200 to it.max() / 1000 + 7200 }
        // Channel 5 gets one extra source, labelled Backup with quality 720p, beside the panel's
        // own Primary.
        File(media.root, "live.json").writeText("""[{"stream_id": 5, "name": "Ch 5", "epg_channel_id": "five.ix",
            "sources": [{"label": "Backup", "quality": "720p", "status": "online"}]}]""")
        File(media.root, "epg.json").writeText("""[{"channel": "five.ix", "start": $from, "stop": $to, "title": "Morning News"},
            {"channel": "five.ix", "start": $to, "stop": ${to + 1200}, "title": "Weather"}]""")
        val activity = openChannel(5)
        val session = PlayerHolder.player!!
        // The session's event flow reaching a DefaultSourceSorter shows it has sorted the
        // channel's sources.
        assertTrue(MediaTest.until { session.eventFlowReadOnly.value is DefaultSourceSorter })
        MediaTest.until(1_500) { false }
        key(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val view = activity.window.decorView
        assertTrue("${texts(view)}", MediaTest.until { "Play or pause" in texts(view) })
        assertTrue("${texts(view)}", MediaTest.until { "Morning News" in texts(view) })
        assertTrue("${texts(view)}", MediaTest.until { "Sources" in texts(view) })
        // The following EPG entry is shown with a "Next: " prefix.
        assertTrue("${texts(view)}", "Next: Weather" in texts(view) && "Favourite" in texts(view))
        click(view, "Sources")
        assertTrue(MediaTest.until { ShadowDialog.getLatestDialog()?.isShowing == true })
        val list = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue("${texts(list)}", MediaTest.until { "Online · Backup" in texts(list) && "Online · Primary" in texts(list) })
        // "720p" appears only on the Backup row, so this picks source 1.
        click(list, "720p")
        val backup = AppSettings2.activeRepository()!!.buildLiveUrlWithSource(5, 1)
        // The session switches to the repository's source-1 URL, which ends with ?src=1.
        assertTrue(backup, backup.endsWith("?src=1") && MediaTest.until { session.currentStream?.url == backup })
        activity.setContent { }
        assertTrue(MediaTest.until { PlayerHolder.player == null })
    }

    @Test
    fun aChannelOpensOnItsBestSource() {
        // Channel 6 has no stream file, so the panel leaves its own source unchecked; its backup is online.
        File(media.root, "live.json").writeText("""[{"stream_id": 6, "name": "Ch 6", "sources": [{"label": "Backup", "status": "online"}]}]""")
        val activity = openChannel(6)
        val session = PlayerHolder.player!!
        val backup = AppSettings2.activeRepository()!!.buildLiveUrlWithSource(6, 1)
        // The session opens straight on the backup's URL rather than the unchecked primary.
        assertTrue(MediaTest.until { session.currentStream?.url == backup })
        activity.setContent { }
        assertTrue(MediaTest.until { PlayerHolder.player == null })
    }

    @Test
    fun digitsMakeUpAChannelNumberAndTheRedKeyGoesBack() {
        // Numbers 100 + id, so the queue holds channels 105, 106 and 107.
        fun channel(id: Int) = MediaRef("live:$id", "Ch $id", null, "${panel.baseUrl}live/ann/pw/$id.ts", "live", num = 100 + id)
        PendingItems.items = listOf(channel(5), channel(6), channel(7))
        // The queue starts at its first entry, channel 5.
        PendingItems.count = 0
        val activity = openChannel(5)
        val session = PlayerHolder.player!!
        assertTrue(MediaTest.until { session.eventFlowReadOnly.value is DefaultSourceSorter })
        fun pressThenPlays(code: Int, title: String) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
            assertTrue(title, MediaTest.until { session.currentStream?.title == title })
        }
        // 1, 0, 7 plays channel 107; the red key goes back as last channel does.
        for (code in listOf(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0)) activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        // The digits 1, 0 and 7 are sent as key-downs only and make 107, the number of Ch 7.
        pressThenPlays(KeyEvent.KEYCODE_7, "Ch 7")
        // Red returns to the channel played before, Ch 5.
        pressThenPlays(KeyEvent.KEYCODE_PROG_RED, "Ch 5")
        activity.setContent { }
        assertTrue(MediaTest.until { PlayerHolder.player == null })
    }
}
