package player

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import app.navigation.PlayerHolder
import app.playback.DefaultSourceSorter
import app.playback.MediaTest
import app.player.ui.DetailPage
import app.ui.BrowseScreen
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import com.ixtato.player.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The player's settings panel (the controls' info button) on the sample's film, played through MainActivity: speed, aspect, the sleep timer and the track menu, each applied; the "still watching?" gate. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PlayerSettingsTest {
    @get:Rule val tv = SampleTv()
    private var activity: MainActivity? = null

    @After
    fun stop() {
        runBlocking { AppSettings2.settings().setAspectMode(0); AppSettings2.settings().setBufferSeconds(15) }
    }

    private fun nodes(view: View): List<SemanticsNode> = buildList {
        (view as? ViewRootForTest)?.let { root ->
            fun walk(n: SemanticsNode) { add(n); n.children.forEach { walk(it) } }
            walk(root.semanticsOwner.unmergedRootSemanticsNode)
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) addAll(nodes(view.getChildAt(i)))
    }

    private fun texts(n: SemanticsNode): List<String> = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Clicks the clickable element that shows [label], once it shows. */
    private fun click(label: String) {
        fun shows(n: SemanticsNode): Boolean = label in texts(n) || n.children.any { shows(it) }
        assertTrue(label, MediaTest.until { shown().any { SemanticsActions.OnClick in it.config && shows(it) } })
        shown().last { SemanticsActions.OnClick in it.config && shows(it) }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /** What the screen and its open dialog show. */
    private fun shown() = nodes(activity!!.window.decorView) +
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let { nodes(it) }.orEmpty()

    private fun playerView(view: View): PlayerView? = view as? PlayerView
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { playerView(g.getChildAt(it)) } }

    /** The player route on the sample's film, through MainActivity: the films tab, the film's page, its Play. */
    private fun playFilm(): MainActivity {
        tv.panel.signIn("demo", "demo")
        runBlocking { AppSettings2.settings().setStartupPage(1) }
        MediaTest.installDecoders()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { tv.controller = it }.get()
        this.activity = activity
        val films = { findIn<BrowseScreen>(activity.window.decorView) }
        settleWindow(activity, 5_000) { films()?.itemList?.findViewHolderForAdapterPosition(0) != null }
        films()!!.itemList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        DetailPage(activity).run { settle(); click("Play") }
        return activity
    }

    @Test
    fun theInfoButtonsPanelSetsSpeedAspectAndASleepTimer() {
        // The settings' buffer is the session's load timeout.
        runBlocking { AppSettings2.settings().setBufferSeconds(5) }
        val activity = playFilm()
        assertTrue(MediaTest.until { PlayerHolder.player?.let { it.currentStream?.url?.endsWith("101.mp4") == true && it.player.currentPosition > 500 } == true })
        assertEquals(5_000L, PlayerHolder.player!!.timeoutMs)
        val player = PlayerHolder.player!!.player
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        click("Info")
        // Speed: the player's playback parameters.
        click("Speed 1.0×")
        click("1.5×")
        assertTrue(MediaTest.until { player.playbackParameters.speed == 1.5f })
        // Aspect: the settings store's aspect mode, which the picture applies as its resize mode.
        click("Aspect ratio Fit")
        click("Zoom")
        assertTrue(MediaTest.until { playerView(activity.window.decorView)?.resizeMode == 4 })
        assertEquals(4, runBlocking { AppSettings2.settings().settingsFlow.first().aspectMode })
        // The sleep timer stops the session when it runs out.
        click("Sleep timer Off")
        click("15 min")
        assertTrue(MediaTest.until { shown().any { "Sleep timer 15 min" in texts(it) } })
        // Its tracks caption opens the track menu with the stream's tracks (it had opened it empty).
        click("Audio and subtitle tracks")
        assertTrue(MediaTest.until { shown().any { "de" in texts(it) } })
        assertTrue(player.playWhenReady)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15))
        assertTrue(MediaTest.until { !player.playWhenReady && player.playbackState == Player.STATE_IDLE })
    }

    @Test
    fun fourHoursWithoutAKeyAskIfStillWatchingAndAnUnansweredCountdownStopsTheSession() {
        playFilm()
        assertTrue(MediaTest.until { PlayerHolder.player?.eventFlowReadOnly?.value is DefaultSourceSorter })
        val player = PlayerHolder.player!!.player
        fun later(hours: Long) {
            ShadowSystemClock.advanceBy(Duration.ofHours(hours))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        later(4)
        assertTrue(MediaTest.until { shown().any { "Still watching?" in texts(it) } })
        // Continue closes the question and starts the four hours again.
        click("Continue watching")
        assertTrue(MediaTest.until { shown().none { "Still watching?" in texts(it) } })
        later(2)
        assertTrue(shown().none { "Still watching?" in texts(it) })
        // Left unanswered, the countdown stops the session after 60 s.
        later(2)
        assertTrue(MediaTest.until { shown().any { "Still watching?" in texts(it) } })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        assertTrue(MediaTest.until { player.playbackState == Player.STATE_IDLE && player.mediaItemCount == 0 })
    }
}
