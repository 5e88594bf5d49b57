/*
 * Drives MainActivity on a 960 by 540 dp television configuration through D-pad key events. Each
 * test calls `open`, which signs in against the `SampleTv` rule's panel, starts the activity,
 * waits for the live screen and walks the settings rail down to one section. Tests then move
 * through rows with `focusRow`, press keys with `key` and wait with `settle` before asserting on
 * view texts, AlertDialog shadows, toasts, files and values read back through `AppSettings2`. The
 * activity controller lives in the rule, so every helper reads the activity that `open` built.
 */
package app.account

import android.app.AlertDialog
import org.junit.rules.TemporaryFolder
import android.net.Uri
import android.content.Intent
import android.app.Activity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.content.ClipboardManager
import android.widget.EditText
import com.ixtato.player.R
import com.ixtato.player.data.PinHasher
import com.ixtato.player.data.PlaylistSource
import com.ixtato.player.data.XtreamCatalogRepository
import java.io.File
import org.robolectric.shadows.ShadowToast
import android.media.MediaFormat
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
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaCodecList
import playback.MiniPlayerOverlay
import playback.PlayerMode

/** The settings tab through MainActivity: its sections and keys, and each section's rows and actions. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class SettingsTabTest {
    /**
     * Supplies the panel that `open` signs in to and the controller slot the helpers read.
     */
    @get:Rule val tv = SampleTv()
    private val panel get() = tv.panel
    /**
     * Delegated to the rule's property: assigning here in `open` writes `tv.controller`, and every
     * read goes back to it.
     */
    private var controller by tv::controller
    /**
     * A fresh temporary directory per test, used for the backup file.
     */
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun theDevicesSectionListsTheAccountsDevicesAndForgetsOne() {
        // Registers a device on the panel through its API before the screen opens, so the section
        // has a device to list.
        runBlocking { Net.api(panel.baseUrl).myDeviceAction("demo", "demo", 0, "add", "LIVING-ROOM") }
        val view = open(SettingsSection.DEVICES)
        // The device list loads asynchronously, so the test waits for the text instead of
        // asserting at once.
        settle { "LIVING-ROOM" in texts(view.content) }
        // Right moves the focus from the section list into the section's rows.
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        focusRow(view, "LIVING-ROOM")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        val actions = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        // The action dialog's item is picked by its text rather than by its position.
        actions.clickOnItem(actions.items.indexOfFirst { it.toString() == "Forget this device" })
        // Clicking the action replaces it with a confirmation dialog, which is now the latest one.
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Forget LIVING-ROOM?", shadowOf(confirm).title.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { "LIVING-ROOM" !in texts(view.content) }
        // The shown texts are passed as the assertion message, so a failure lists what was on
        // screen.
        assertTrue(texts(view.content).toString(), "LIVING-ROOM" !in texts(view.content))
    }

    /**
     * The sections and their rows follow the D-pad (the 24-hour clock's row stored and applied); Left reaches the rail, Back goes on
     * to live TV. Opened while a channel plays in the live screen's mini-player, as without.
     */
    @Test
    fun theSectionsAndRowsFollowTheDpadAToggleIsAppliedAndBackLeadsToLiveTv() {
        val view = open(SettingsSection.INTERFACE, playing = true)
        assertTrue(texts(view.content).containsAll(listOf("Interface", "Language", "Start page", "24-hour clock")))
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(view.content.hasFocus())
        // The clock starts on, so a single press is expected to switch it off.
        assertTrue(AppSettings2.clock24h)
        focusRow(view, "24-hour clock")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        settle { !AppSettings2.clock24h }
        // Both the in-memory flag and the stored settings must read false: the toggle is applied
        // and persisted.
        assertEquals(false to false, AppSettings2.clock24h to runBlocking { AppSettings2.settings().readSettings().clock24h })
        // From the rows, the first Left lands on the section list and the second on the sidebar
        // rail; Right then returns to the section list.
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(view.sectionList.hasFocus())
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        assertTrue(view.sidebar!!.hasFocus())
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue(view.sectionList.hasFocus())
        // Two Back presses from the section list end on the live screen's BrowseFragment.
        key(KeyEvent.KEYCODE_BACK)
        key(KeyEvent.KEYCODE_BACK)
        settle { find<BrowseFragment>(controller!!.get().window.decorView) != null }
        assertTrue(find<BrowseFragment>(controller!!.get().window.decorView) != null)
    }

    @Test
    fun theAccountSectionShowsThePanelsHandshake() {
        val view = open(SettingsSection.ACCOUNT)
        // Waits for the handshake rows, which arrive after the screen opens.
        settle { "Status" in texts(view.content) }
        val shown = texts(view.content)
        // The sample account's expiry, 2030-01-01 00:00 UTC, in the device's time zone.
        val expiry = java.text.SimpleDateFormat("dd.MM.yyyy").format(java.util.Date(1_893_456_000_000))
        assertTrue(shown.toString(), shown.containsAll(listOf("Active", expiry, "Panel", "demo", panel.baseUrl)))
        // Some row ends with "/ 2", the same maximum of 2 connections that the next line reads
        // from `AppSettings2.maxConnections`.
        assertTrue(shown.toString(), shown.any { it.endsWith("/ 2") })
        assertEquals(2, AppSettings2.maxConnections)
    }

    @Test
    fun theParentalSectionLocksALiveCategory() {
        val view = open(SettingsSection.PARENTAL)
        settle { "News" in texts(view.content) }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        focusRow(view, "News")
        // Before the press, the focused News row reads Open.
        assertTrue(texts(view.findFocus()).toString(), "Open" in texts(view.findFocus()))
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        val pid = AppSettings2.activeRepository()!!.profile.id
        // News is category id "1" (the categories test swaps it with Sports, "2"); the lambda
        // reads the first emission of the active profile's groups and checks the restricted set.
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
        // News starts above Sports, so one Down after picking it up turns the order from "1", "2"
        // into "2", "1".
        focusRow(view, "News")
        val pid = AppSettings2.activeRepository()!!.profile.id
        val group = { runBlocking { AppSettings2.groupRepository().observeGroups(pid).first() } }
        // OK picks the row up, Down moves it below Sports, Left puts it down.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        key(KeyEvent.KEYCODE_DPAD_DOWN)
        settle { group().order == listOf("2", "1") }
        assertEquals(listOf("2", "1"), group().order)
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        // After the drop, the view's texts list Sports before News, matching the stored order.
        assertEquals(listOf("Sports", "News"), texts(view.content).filter { it == "Sports" || it == "News" })
        // Right opens the category's menu; its second entry hides it.
        focusRow(view, "News")
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        // Item index 1 is the menu's second entry.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        settle { "1" in group().hidden }
        assertTrue(group().hidden.toString(), "1" in group().hidden)
        // The rebuilt editor keeps the focus.
        settle { view.content.findFocus() != null }
        assertTrue(view.content.findFocus() != null)
    }

    @Test
    fun thePlaylistsSectionListsTheSourcesAndRemovesOneAfterConfirming() {
        val profiles = AppSettings2.profileRepository()
        // `prepare` runs after sign-in but before the activity is built, so the added source with
        // an empty label and the reset repository are in place when the screen loads.
        val view = open(SettingsSection.PLAYLISTS) {
            runBlocking {
                profiles.addChannelToProfile(profiles.findActiveProfile()!!.id, PlaylistSource(label = "", host = panel.baseUrl, username = "demo", password = "demo"))
                // As at the next start: the active playlist with its source.
                AppSettings2.setRepository(XtreamCatalogRepository(profiles.findActiveProfile()!!))
            }
        }
        // A source without a name shows as "Playlist".
        settle { "Playlist" in texts(view.content) }
        assertTrue(texts(view.content).toString(), texts(view.content).containsAll(listOf("Panel", "Playlist", "Add source")))
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        // A long press takes the playlist out of the merged catalogue (the active one stays checked).
        focusRow(view, "Panel")
        // The focused row is kept so the rebuild can be detected: after it, `findFocus` returns a
        // different view.
        val row = view.findFocus()
        row.performLongClick()
        val pid = runBlocking { profiles.findActiveProfile()!!.id }
        // The panel is built again after the write, the focus on its first row then (the playlist, or "Add source"
        // while the playlists still load).
        settle { runBlocking { pid !in profiles.enabledFlow.first() } && view.findFocus() !== row && "Playlist" in texts(view.content) }
        assertTrue(runBlocking { pid !in profiles.enabledFlow.first() })
        // If the focus landed on "Add source", which sits below the playlist, Up reaches the
        // playlist; otherwise Down does.
        focusRow(view, "Playlist", if ("Add source" in texts(view.findFocus())) KeyEvent.KEYCODE_DPAD_UP else KeyEvent.KEYCODE_DPAD_DOWN)
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // An always-true condition just lets pending work run once, so the next dialog is in
        // place.
        settle { true }
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals("Remove source", shadowOf(confirm).title.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { "Playlist" !in texts(view.content) }
        // The stored profile has lost the source.
        assertEquals(emptyList<PlaylistSource>(), runBlocking { profiles.findActiveProfile()!!.sourcesOrEmpty })
        // The active playlist's client, which the live group and the catalogue tabs read, has lost it too.
        assertEquals(emptyList<PlaylistSource>(), AppSettings2.activeRepository()!!.profile.sourcesOrEmpty)
        // "Add source" opens the add-source route's form for the active profile.
        focusRow(view, "Add source")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // The add-source form is a Compose screen, so its texts are read through semantics rather
        // than views.
        settle { "Server URL" in composeTexts() }
        assertTrue(composeTexts().toString(), composeTexts().containsAll(listOf("Add source", "Server URL", "Save")))
    }

    @Test
    fun thePlaylistsSectionDeletesTheActivePlaylistAfterConfirming() {
        val profiles = AppSettings2.profileRepository()
        val view = open(SettingsSection.PLAYLISTS)
        settle { "Panel" in texts(view.content) }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        focusRow(view, "Delete playlist")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        settle { ShadowAlertDialog.getLatestAlertDialog() != null }
        val confirm = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The confirmation names the playlist, Panel.
        assertEquals("Delete Panel and its sources?", shadowOf(confirm).message.toString())
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Waits until the profile store is empty and the row is gone from the view.
        settle { runBlocking { profiles.getProfiles() }.isEmpty() && "Panel" !in texts(view.content) }
        assertEquals(emptyList<Any>(), runBlocking { profiles.getProfiles() })
        // No client of it stays active for the other tabs.
        assertEquals(null, AppSettings2.activeRepository())
    }

    /** The texts of MainActivity's Compose screen. */
    private fun composeTexts(): List<String> {
        // The content view's first child is a ViewGroup whose own first child is the Compose root
        // that implements ViewRootForTest.
        val content = controller!!.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
        // Collects every node depth-first, each parent before its children.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // The unmerged tree keeps each Text node separate; nodes without text contribute nothing
        // through `orEmpty`.
        return all((content.getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
            .flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }
    }

    /** Types [pin] into the PIN dialog on screen and presses its OK. */
    private fun answerPin(pin: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // The first EditText in the dialog's window receives the PIN.
        find<EditText>(dialog.window!!.decorView)!!.setText(pin)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { true }
    }

    @Test
    fun theParentalPinIsSetThenAskedForBeforeItIsCleared() {
        val view = open(SettingsSection.PARENTAL)
        val pin = { runBlocking { AppSettings2.settings().readSettings().getEffectiveParentalPin() } }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        focusRow(view, "Set PIN")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // Nine digits are rejected: a toast explains the 4-to-8 range and nothing is stored.
        answerPin("123456789")
        assertEquals("The PIN needs 4 to 8 digits" to "", ShadowToast.getTextOfLatestToast() to pin())
        // The focus is still on Set PIN, so Center reopens its dialog.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        answerPin("1234")
        settle { pin().isNotEmpty() }
        // The stored value is compared through `verifyPin` instead of to the typed text.
        assertTrue(PinHasher.verifyPin(pin(), "1234"))
        // The time of setting is kept to show that the removal moves it forward.
        val setAt = runBlocking { AppSettings2.settings().readSettings().pinAt }
        focusRow(view, "Remove PIN")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // A wrong PIN shows a toast and leaves the stored PIN unchanged.
        answerPin("9999")
        assertEquals("Wrong PIN", ShadowToast.getTextOfLatestToast())
        assertTrue(PinHasher.verifyPin(pin(), "1234"))
        focusRow(view, "Remove PIN")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        answerPin("1234")
        settle { pin().isEmpty() }
        assertEquals("", pin())
        assertEquals("PIN removed", ShadowToast.getTextOfLatestToast())
        // The removal's time is kept, so the app-state sync pushes it.
        assertTrue(runBlocking { AppSettings2.settings().readSettings().pinAt } > setAt)
    }

    @Test
    fun theSupportSectionCopiesTheDiagnosticsSendsTheLogsAndChecksForAnUpdate() {
        // Points this property at the panel's URL for the test; it is cleared in `finally`.
        System.setProperty("ixtato.host.editor.example", panel.baseUrl)
        val logs = File("stubs/panel/sample/logs")
        // The app directory is created so the update files can be written below; both directories
        // are deleted in `finally`.
        val app = File("stubs/panel/sample/app").apply { mkdirs() }
        try {
            // The device's decoders, an MP2 one among them (Android names its type "audio/mpeg-L2"); the start read the list before.
            ShadowMediaCodecList.reset()
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.android.mp2.decoder").setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(false)
                    .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg-L2", 48_000, 2)).build()).build())
            val view = open(SettingsSection.SUPPORT)
            val clip = { controller!!.get().getSystemService(ClipboardManager::class.java)!!.primaryClip?.getItemAt(0)?.text.toString() }
            key(KeyEvent.KEYCODE_DPAD_RIGHT)
            // The section's first row copies the diagnostics; the clipboard is polled until it
            // holds the device header.
            key(KeyEvent.KEYCODE_DPAD_CENTER)
            settle { "── Device ──" in clip() }
            focusRow(view, "Send logs for a support ID")
            key(KeyEvent.KEYCODE_DPAD_CENTER)
            settle { logs.list().orEmpty().isNotEmpty() && ShadowToast.getTextOfLatestToast().startsWith("Support ID") }
            // Exactly one log file is expected; its name without ".txt" is the support ID the
            // toast shows.
            val id = logs.list()!!.single().removeSuffix(".txt")
            assertEquals("Support ID: $id", ShadowToast.getTextOfLatestToast())
            focusRow(view, "Codec diagnostics")
            key(KeyEvent.KEYCODE_DPAD_CENTER)
            val report = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
            val text = shadowOf(report).message.toString()
            // Some line must start with MP2 and not end in "(none)", and the report's last
            // non-blank line must not mention MP2.
            assertTrue(text, text.lines().any { it.trim().startsWith("MP2") && !it.endsWith("(none)") } && "MP2" !in text.lines().last { it.isNotBlank() })
            report.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            settle { true }
            // The report's positive button copies its text to the clipboard.
            assertEquals(text, clip())
            // The panel offers a newer build, which is fetched and refused before the installer: it is no APK.
            File(app, "tv.json").writeText("""{"version_code": 3600000, "version_name": "9.9"}""")
            File(app, "tv.apk").writeText("not an archive")
            focusRow(view, "Check for update")
            key(KeyEvent.KEYCODE_DPAD_CENTER)
            // Read from resources, so the expected text matches the activity's language.
            val refused = controller!!.get().getString(R.string.update_err_invalid_apk)
            settle { ShadowToast.getTextOfLatestToast() == refused }
            assertEquals(refused, ShadowToast.getTextOfLatestToast())
        } finally {
            app.deleteRecursively()
            logs.deleteRecursively()
            System.clearProperty("ixtato.host.editor.example")
        }
    }

    @Test
    fun anImportedBackupBringsItsLanguageAndKeepsItsActivePlaylistForTheLiveTab() {
        val view = open(SettingsSection.SUPPORT)
        val activity = controller!!.get()
        val file = tmp.newFile("backup.json")
        fun pick(action: String) {
            // Takes the next intent started for a result, checks its action and answers it with
            // RESULT_OK and the temporary file's Uri through the activity result registry.
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(action, started.intent.action)
            activity.activityResultRegistry.dispatchResult(started.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        // The backup holds German (stored as on another device, without this one's mirror of it).
        runBlocking { AppSettings2.settings().setAppLanguage("de") }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        focusRow(view, "Export settings")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        pick(Intent.ACTION_CREATE_DOCUMENT)
        // Waits until the export has written bytes into the file.
        settle { file.length() > 0 }
        focusRow(view, "Import settings")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        pick(Intent.ACTION_OPEN_DOCUMENT)
        // The activity comes back in the imported language (it had stayed in the old one, even after a restart) ...
        settle { controller!!.get() !== activity }
        val again = controller!!.get()
        assertEquals("de", again.resources.configuration.locales[0].language)
        // ... back on the settings, whose rail's live tab shows the restored playlist (it had been left with none).
        settle { find<SettingsView>(again.window.decorView) != null }
        // `focusTab` returns false when the LIVE tab cannot be focused, which fails the test here.
        assertTrue(find<SidebarView>(find<SettingsView>(again.window.decorView)!!)!!.focusTab("LIVE"))
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        settle { find<BrowseFragment>(again.window.decorView) != null }
        assertTrue(find<BrowseFragment>(again.window.decorView) != null)
    }

    @Test
    fun theInterfaceAndShareRowsStoreTheirValuesAndTheLanguageRecreatesTheScreen() {
        val view = open(SettingsSection.INTERFACE)
        val stored = { runBlocking { AppSettings2.settings().readSettings() } }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        focusRow(view, "Start page")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // Item index 1 is picked; reopening the dialog expects that same index to be checked.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        // Opened again, the row's options check the value just picked.
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).run { assertEquals(1, listView.checkedItemPosition); dismiss() }
        focusRow(view, "Start when the TV starts")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // Waits for both values to be stored: start page 1 and start on boot on.
        settle { stored().startupPage == 1 && stored().startOnBoot }
        assertEquals(1 to true, stored().startupPage to stored().startOnBoot)
        // The recordings section's network share: its fields, then Save.
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        // Left returns to the section list; two Downs reach the recordings section with the share
        // fields.
        repeat(2) { key(KeyEvent.KEYCODE_DPAD_DOWN) }
        settle { view.getFocusables().any { it is EditText } }
        val fields = view.getFocusables().filterIsInstance<EditText>()
        // Per the assertion below, the first field holds the host and the second the share name.
        fields[0].setText("127.0.0.1")
        fields[1].setText("recordings")
        // (A field passes Down on to the window's focus search, which Robolectric's key dispatch leaves out.)
        view.getFocusables().first { "Save" in texts(it) }.requestFocus()
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        val share = { runBlocking { AppSettings2.smbSettingsStore().loadSettings() } }
        settle { share().host == "127.0.0.1" }
        // After Save the share is also stored as enabled.
        assertEquals(listOf("127.0.0.1", "recordings", "true"), share().let { listOf(it.host, it.share, it.enabled.toString()) })
        // Language: German is stored and the activity comes back in it.
        val before = controller!!.get()
        key(KeyEvent.KEYCODE_DPAD_LEFT)
        // Left and two Ups go back to the interface section; Right and Center open its first row,
        // and item index 2 is German per the assertions.
        repeat(2) { key(KeyEvent.KEYCODE_DPAD_UP) }
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        settle { controller!!.get() !== before }
        assertEquals("de", stored().appLanguage)
        assertEquals("de", controller!!.get().resources.configuration.locales[0].language)
    }

    @Test
    fun theTextSizeScalesTheRecreatedScreensFonts() {
        val view = open(SettingsSection.INTERFACE)
        val before = controller!!.get()
        key(KeyEvent.KEYCODE_DPAD_RIGHT)
        focusRow(view, "Text size")
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        // Item index 2 stores `textScale` 2, which the recreated activity shows as a font scale of
        // 1.15.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2)
        settle { controller!!.get() !== before }
        assertEquals(2, runBlocking { AppSettings2.settings().readSettings() }.textScale)
        assertEquals(1.15f, controller!!.get().resources.configuration.fontScale, 0.001f)
    }

    /**
     * Signs in, opens the live screen (start page 0), [playing] its first channel in the mini-player, its rail's SETTINGS tab
     * (which has the focus then), and walks the section list down to [section] (Right then enters its rows).
     */
    private fun open(section: SettingsSection, playing: Boolean = false, prepare: () -> Unit = {}): SettingsView {
        // Signs in first, so the profile exists when `prepare` runs; start page 0 makes the
        // activity open on the live screen.
        panel.signIn("demo", "demo")
        prepare()
        runBlocking { AppSettings2.settings().setStartupPage(0) }
        // Stored in the controller slot, so `key` and `settle` act on this activity.
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<BrowseFragment>(activity.window.decorView) != null }
        val live = find<BrowseFragment>(activity.window.decorView)!!
        if (playing) {
            settle { live.allChannels.isNotEmpty() }
            live.playChannel(live.allChannels.first(), false)
            settle { MiniPlayerOverlay.mode() == PlayerMode.MINI }
        }
        // The SETTINGS tab must take the focus before Center opens it.
        assertTrue(find<SidebarView>(live)!!.focusTab("SETTINGS"))
        key(KeyEvent.KEYCODE_DPAD_CENTER)
        settle { find<SettingsView>(activity.window.decorView) != null }
        val view = find<SettingsView>(activity.window.decorView)!!
        // Falls back to the class's simple name when the focused view has no content description,
        // so a failure shows what held focus.
        assertEquals("Settings", activity.window.decorView.findFocus()?.let { it.contentDescription ?: it.javaClass.simpleName })
        view.focusSectionList()
        // Sections are listed in `SettingsSection` order, so a section of ordinal N is reached
        // with N Downs; ordinal 2 takes two.
        repeat(section.ordinal) { key(KeyEvent.KEYCODE_DPAD_DOWN) }
        assertEquals(section, view.currentSection)
        return view
    }

    /** Moves down (or [way]) the section's rows until the focused one shows [label]. */
    private fun focusRow(view: SettingsView, label: String, way: Int = KeyEvent.KEYCODE_DPAD_DOWN) {
        // Bounded at 12 presses: once the label is focused no further key is sent, and a missing
        // label ends in the failed assertion rather than in a loop.
        repeat(12) { if (label !in texts(view.findFocus())) key(way) }
        assertTrue(texts(view.findFocus()).toString(), label in texts(view.findFocus()))
    }

    private fun key(code: Int) {
        val activity = controller!!.get()
        // Sends both down and up, then lets pending work run, so listeners that act on either edge
        // have done so.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        settle { true }
    }

    /**
     * Collects TextView texts depth-first; EditText counts as a TextView, and null or any other
     * view gives an empty list.
     */
    private fun texts(root: View?): List<String> =
        if (root is TextView) listOf(root.text.toString())
        else if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> find(view: View): T? = findIn(view)

    /**
     * Waits on the current activity with a limit of 5_000 until the condition holds.
     */
    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 5_000, until)
}
