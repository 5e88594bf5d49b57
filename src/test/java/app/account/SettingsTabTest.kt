package app.account

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.focus.SidebarView
import app.player.ui2.BrowseFragment
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.core.net.Net
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The settings tab through MainActivity: the devices section's list and actions, the parental section's category locks. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class SettingsTabTest {
    @get:Rule val tv = SampleTv()
    private val panel get() = tv.panel
    private var controller by tv::controller

    @Test
    fun theDevicesSectionListsTheAccountsDevicesAndForgetsOne() {
        runBlocking { Net.api(panel.baseUrl).myDeviceAction("demo", "demo", 0, "add", "LIVING-ROOM") }
        val view = open(SettingsSection.DEVICES)
        settle { "LIVING-ROOM" in texts(view.content) }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        focusRow(view, "LIVING-ROOM")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        val actions = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        actions.clickOnItem(actions.items.indexOfFirst { it.toString() == "Forget this device" })
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Forget LIVING-ROOM?", shadowOf(confirm).title.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { "LIVING-ROOM" !in texts(view.content) }
        assertTrue(texts(view.content).toString(), "LIVING-ROOM" !in texts(view.content))
    }

    @Test
    fun theParentalSectionLocksALiveCategory() {
        val view = open(SettingsSection.PARENTAL)
        settle { "News" in texts(view.content) }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        focusRow(view, "News")
        assertTrue(texts(view.findFocus()).toString(), "Open" in texts(view.findFocus()))
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        val pid = AppSettings2.activeRepository()!!.profile.id
        val locked = { runBlocking { "1" in AppSettings2.groupRepository().observeGroups(pid).first().restrictedCats } }
        settle { locked() }
        assertTrue(locked())
        assertTrue(texts(view.findFocus()).toString(), "Locked" in texts(view.findFocus()))
    }

    @Test
    fun theCategoriesSectionMovesAndHidesALiveCategory() {
        val view = open(SettingsSection.CATEGORIES)
        settle { "Sports" in texts(view.content) }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        focusRow(view, "News")
        val pid = AppSettings2.activeRepository()!!.profile.id
        val group = { runBlocking { AppSettings2.groupRepository().observeGroups(pid).first() } }
        // OK picks the row up, Down moves it below Sports, Left puts it down.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        settle { group().order == listOf("2", "1") }
        assertEquals(listOf("2", "1"), group().order)
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertEquals(listOf("Sports", "News"), texts(view.content).filter { it == "Sports" || it == "News" })
        // Right opens the category's menu; its second entry hides it.
        focusRow(view, "News")
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        settle { "1" in group().hidden }
        assertTrue(group().hidden.toString(), "1" in group().hidden)
    }

    /** Signs in, opens the live screen (start page 0), its rail's SETTINGS tab, and walks the section list down to [section] (Right then enters its rows). */
    private fun open(section: SettingsSection): SettingsView {
        panel.signIn("demo", "demo")
        runBlocking { AppSettings2.settings().setStartupPage(0) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<BrowseFragment>(activity.window.decorView) != null }
        assertTrue(find<SidebarView>(find<BrowseFragment>(activity.window.decorView)!!)!!.focusTab("SETTINGS"))
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        settle { find<SettingsView>(activity.window.decorView) != null }
        val view = find<SettingsView>(activity.window.decorView)!!
        view.focusSectionList()
        repeat(section.ordinal) { key(KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals(section, view.currentSection)
        return view
    }

    /** Moves down the section's rows until the focused one shows [label]. */
    private fun focusRow(view: SettingsView, label: String) {
        repeat(12) { if (label !in texts(view.findFocus())) key(KeyEvent.KEYCODE_DPAD_DOWN) }
        assertTrue(texts(view.findFocus()).toString(), label in texts(view.findFocus()))
    }

    private fun key(code: Int) {
        val activity = controller!!.get()
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        settle { true }
    }

    private fun texts(root: View?): List<String> =
        if (root is TextView) listOf(root.text.toString())
        else if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> find(view: View): T? = findIn(view)

    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 5_000, until)
}
