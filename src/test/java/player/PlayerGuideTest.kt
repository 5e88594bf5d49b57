package player

import android.view.KeyEvent
import android.view.View
import app.epg.ProgramRowView
import app.navigation.PendingItems
import app.navigation.PlayerHolder
import app.player.ui.DetailPage
import app.player.ui2.BrowseFragment
import app.player.ui3.GuideView
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.allViews
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.EpgQueryTask
import com.ixtato.player.data.Programme
import com.ixtato.player.data.replaceStreams
import com.ixtato.player.data.MediaRef
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import com.ixtato.player.signIn
import kotlinx.coroutines.runBlocking
import android.os.Looper
import java.net.URL
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The in-player guide through MainActivity: left or the List button on a channel in the `player` route opens it, OK on a channel tunes it; what plays is reported. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class PlayerGuideTest {
    @get:Rule val tv = SampleTv()
    private val panel get() = tv.panel
    private var controller by tv::controller

    @Test
    fun leftOnAChannelOpensTheGuideAndOkThereTunesTheChannel() {
        val pid = panel.signIn("demo", "demo").profile.id
        runBlocking {
            AppSettings2.settings().setStartupPage(0)
            AppSettings2.userLists().updateFavorite(AppSettings2.profileKey(pid), MediaRef("live:3", "Sport One", null, "", "live"))
            // The stored guide holds channel 1's last day, as after a sync a day ago.
            val half = 43_200_000L
            val start = System.currentTimeMillis() / half * half
            AppSettings2.catalogDao().replaceStreams(pid, 1, (-2..0).map { Programme("Desk $it", "", start + it * half, start + (it + 1) * half) })
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        val window = activity.window.decorView
        // The live screen: OK on the first channel tunes it, OK again opens it in the player route.
        settle { findIn<BrowseFragment>(window)?.epgView?.rows?.isNotEmpty() == true }
        val first = rows(findIn<BrowseFragment>(window)!!).first { it.item?.key == "live:1" }
        first.focusTarget.performClick()
        settle { PlayerHolder.player?.currentStream != null }
        first.focusTarget.performClick()
        settle { findIn<BrowseFragment>(window) == null }
        val session = PlayerHolder.player!!
        assertEquals("Ixtato News", session.currentStream?.title)

        // Left opens the guide on the playing channel's category, its row focused.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        settle { findIn<GuideView>(window)?.epgView?.rowList?.childCount == 2 }
        val guide = findIn<GuideView>(window)!!
        assertEquals(listOf("Ixtato News", "World Report"), guide.epgView.rows.map { it.ref.title })
        // Its rows' programmes come from the stored guide, whose past ones stay (the panel's short EPG had replaced them).
        settle { guide.epgView.rows.all { it.programmes.isNotEmpty() } }
        assertTrue(runBlocking { EpgQueryTask(AppSettings2.catalogDao(), pid, 1).invoke(this) }.any { it.title == "Desk -2" })
        // The guide's first anchor is posted after its rows come in; a device runs it after their layout, Robolectric's
        // looper before it, so it found no row here: run again once they are laid out.
        if (guide.findFocus() == null) guide.epgView.scrollToAnchor(null)
        settleWindow(activity, 500) { false }
        assertEquals("live:1", generateSequence(guide.findFocus()) { it.parent as? View }.filterIsInstance<ProgramRowView>().first().item?.key)
        // OK on the next channel (focused as the D-pad's move down focuses it) tunes it; the guide closes and its
        // channels are the zap queue.
        rows(guide).first { it.item?.key == "live:2" }.focusTarget.requestFocus()
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        settle { session.currentStream?.title == "World Report" && findIn<GuideView>(window) == null }
        assertEquals("World Report", session.currentStream?.title)
        assertNull(findIn<GuideView>(window))
        assertEquals(listOf("live:1", "live:2") to 1, PendingItems.items.map { (it as MediaRef).key } to PendingItems.count)
        // A digit plays the queue's channel of that number, as the guide numbers them (this panel sends none).
        press(activity, KeyEvent.KEYCODE_1)
        settle { session.currentStream?.title == "Ixtato News" }
        assertEquals("Ixtato News", session.currentStream?.title)
        press(activity, KeyEvent.KEYCODE_2)
        settle { session.currentStream?.title == "World Report" }

        // Left opens it again; back closes it, and the player route stays.
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT)
        settle { findIn<GuideView>(window) != null }
        press(activity, KeyEvent.KEYCODE_BACK)
        settle { findIn<GuideView>(window) == null }
        assertNull(findIn<GuideView>(window))
        assertNull(findIn<BrowseFragment>(window))
        assertEquals("World Report", PlayerHolder.player?.currentStream?.title)

        // The controls' List button opens it too; its Favourites category lists the viewer's favourite channels.
        // (Robolectric can't draw the controls' icons, so the window is not drawn while they show.)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        DetailPage(activity).click("List")
        settle { findIn<GuideView>(window)?.epgView?.rows?.run { size == 2 && all { it.programmes.isNotEmpty() } } == true }
        val again = findIn<GuideView>(window)!!
        again.categoryList.findViewHolderForAdapterPosition(again.categories.indexOfFirst { it.id == "__fav__" })!!.itemView.performClick()
        settle { again.epgView.rows.map { it.ref.key } == listOf("live:3") }
        assertEquals(listOf("live:3"), again.epgView.rows.map { it.ref.key })

        // While it plays, the heartbeat (every 15 s) tells the panel what this device watches; leaving the app goes to
        // picture-in-picture.
        val devices = panel.baseUrl + "api/my-devices?username=demo&password=demo"
        settleWindow(activity, 25_000) { URL(devices).readText().contains("World Report") }
        assertTrue(URL(devices).readText().contains("\"stream_name\":\"World Report\""))
        controller!!.userLeaving()
        assertTrue(activity.isInPictureInPictureMode)
    }

    private fun rows(view: View) = allViews(view).filterIsInstance<ProgramRowView>()

    private fun press(activity: MainActivity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        settleWindow(activity, 500) { false }
    }

    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 5_000, until)
}
