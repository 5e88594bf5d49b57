package app.player.ui4

import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.focus.SidebarView
import app.player.ui2.BrowseFragment
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Recording
import com.ixtato.player.signIn
import kotlinx.coroutines.runBlocking
import com.ixtato.player.allViews
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The RECORDINGS tab through MainActivity: the live rail's tab opens the screen, which lists the stored recordings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class RecordingsScreenTest {
    @get:Rule val tv = SampleTv()
    private val panel get() = tv.panel
    private var controller by tv::controller

    @Test
    fun theRecordingsTabListsTheStoredRecordings() {
        panel.signIn("demo", "demo")
        runBlocking {
            AppSettings2.settings().setStartupPage(0)
            AppSettings2.recordingRepository().saveRecording(Recording("r1", "Evening news", "/rec/r1.ts", null, 1_700_000_000_000))
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<BrowseFragment>(activity.window.decorView) != null }
        val rail = find<SidebarView>(find<BrowseFragment>(activity.window.decorView)!!)!!
        assertTrue(rail.focusTab("RECORDINGS"))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        settle { find<RecordingsView>(activity.window.decorView)?.libraryItems?.isNotEmpty() == true }
        val view = find<RecordingsView>(activity.window.decorView)!!
        assertEquals(listOf("r1"), view.libraryItems.map { (it as Recording).id })
        assertTrue(texts(view.contentList).contains("Evening news"))
    }

    private inline fun <reified T : View> find(view: View): T? = findIn(view)

    private fun texts(view: View): List<String> = allViews(view).filterIsInstance<TextView>().map { it.text.toString() }

    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 5_000, until)
}
