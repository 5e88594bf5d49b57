package app.account

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File

/** The settings screen against the stub panel: its sections and keys, a setting the app applies, the account panel. */
@RunWith(RobolectricTestRunner::class)
class SettingsScreenTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer
    private lateinit var view: SettingsView
    private lateinit var activity: ComponentActivity
    private var exited = 0

    @Before
    fun start() {
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw","status":"Active","exp_date":"1893499200","max_connections":"2"}]""")
        panel = PanelServer(PanelData(tmp.root)).start()
        runBlocking { AppSettings2.settings().readSettings() }
        val profile = Profile(label = "Home panel", host = panel.baseUrl, username = "ann", password = "pw")
        runBlocking { AppSettings2.profileRepository().replaceProfiles(listOf(profile), profile.id, listOf(profile.id)) }
        AppSettings2.setRepository(XtreamCatalogRepository(profile))
        activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        view = SettingsView(activity, -15043608, {}, { exited++ }, tabletLayout = true)
        activity.setContentView(view)
        settle()
    }

    /** Lets the view's store writes finish, so none is cut off half-way when the view goes. */
    private fun finish(v: SettingsView) {
        settle { v.scope.coroutineContext[Job]!!.children.none { it.isActive } }
        v.release()
    }

    @After
    fun stop() {
        finish(view)
        // The start's one-shot work (the alarms' re-arm opens the recordings store) runs on the
        // process-wide scope; it must be done before the next test's App takes the stores over.
        val end = System.currentTimeMillis() + 2_000
        while (System.currentTimeMillis() < end) settle()
        panel.stop()
    }

    private fun settle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 5_000
        do {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
        ShadowLooper.idleMainLooper()
    }

    private fun key(code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        settle()
    }

    private fun texts(root: View = view.content): List<String> =
        if (root is TextView) listOf(root.text.toString())
        else if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else emptyList()

    private fun focusedText(): String = texts(view.findFocus()).joinToString(" ")

    @Test
    fun sectionsAndTheirRowsFollowTheDpadAndBackLeaves() {
        view.focusSectionList()
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertEquals(SettingsSection.INTERFACE, view.currentSection)
        assertTrue(texts().containsAll(listOf("Interface", "Language", "Start page", "24-hour clock")))
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(view.content.hasFocus())
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(focusedText(), focusedText().startsWith("Text size"))
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(view.sectionList.hasFocus())
        key(KeyEvent.KEYCODE_BACK)
        assertEquals(1, exited)
    }

    @Test
    fun withTheSidebarLeftAndBackLeadToItAndOnToLiveTv() {
        val chosen = ArrayList<String>()
        val full = SettingsView(activity, -15043608, { chosen += it }, null)
        activity.setContentView(full)
        full.focusSectionList()
        settle()
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(full.sidebar!!.hasFocus())
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(full.sectionList.hasFocus())
        key(KeyEvent.KEYCODE_BACK)
        key(KeyEvent.KEYCODE_BACK)
        assertEquals(listOf("LIVE"), chosen)
        finish(full)
    }

    @Test
    fun aToggledSettingIsStoredAndApplied() {
        view.currentSection = SettingsSection.INTERFACE
        view.rebuildPanel()
        assertTrue(AppSettings2.clock24h)
        view.focusContent()
        repeat(6) { if (!focusedText().startsWith("24-hour clock")) key(KeyEvent.KEYCODE_DPAD_DOWN) }
        assertTrue(focusedText(), focusedText().startsWith("24-hour clock"))
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        settle { !AppSettings2.clock24h }
        assertFalse(runBlocking { AppSettings2.settings().readSettings().clock24h })
        assertFalse(AppSettings2.clock24h)
    }

    @Test
    fun theAccountPanelShowsTheHandshake() {
        view.showAccountPanel()
        settle { "Status" in texts() }
        val shown = texts()
        assertTrue(shown.toString(), shown.containsAll(listOf("Active", "01.01.2030", "Home panel", "ann", panel.baseUrl)))
        assertTrue(shown.toString(), shown.any { it.endsWith("/ 2") })
        assertEquals(2, AppSettings2.maxConnections)
    }

    private fun click(label: String) {
        view.getFocusables().first { label in texts(it) }.performClick()
        settle()
    }

    /** Picks [file] in the document picker the last click opened, which must be [action]'s. */
    private fun pick(action: String, file: File) {
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(action, started.intent.action)
        activity.activityResultRegistry.dispatchResult(started.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun settingsBackupGoesOutAndComesBackThroughTheDocumentPicker() {
        runBlocking { AppSettings2.settings().setStartupPage(1) }
        view.currentSection = SettingsSection.SUPPORT
        view.rebuildPanel()
        val file = File(tmp.root, "app-backup.json")
        click("Export settings")
        pick(Intent.ACTION_CREATE_DOCUMENT, file)
        settle { file.length() > 0 }
        runBlocking { AppSettings2.settings().setStartupPage(2) }
        click("Import settings")
        pick(Intent.ACTION_OPEN_DOCUMENT, file)
        settle { runBlocking { AppSettings2.settings().readSettings().startupPage } == 1 }
        assertEquals(1, runBlocking { AppSettings2.settings().readSettings().startupPage })
    }
}
