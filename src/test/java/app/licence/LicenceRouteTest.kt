/*
 * Drives MainActivity under Robolectric against a stub licence backend to check two licence-gate
 * outcomes and the add-source form. start() stores one profile and then builds the activity, so
 * the profile is in place before the activity is created. The licence token in the process-wide
 * store and the verdict flow inside the shared licence repository are set before start() or before
 * the activity is built. The add-source test reaches the NavHostController by reflection into the
 * composition's slot table, because no public handle exposes it. stop() tears the activity down,
 * clears the stored token and stops the backend, so each test starts fresh.
 */
package app.licence

import android.view.ViewGroup
import androidx.compose.ui.platform.AbstractComposeView
import androidx.navigation.NavHostController
import app.navigation.AddSourceLauncher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.test.core.app.ApplicationProvider
import app.player.ui.DetailPage
import app.playback.MediaTest
import com.ixtato.player.MainActivity
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.LicenceRepository2
import com.ixtato.player.data.PlaylistSource
import com.ixtato.player.licence.LicenceRepository
import com.ixtato.player.licence.LicenceVerdict
import kotlinx.coroutines.flow.MutableStateFlow
import com.ixtato.player.data.Profile
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubs.backend.LicenceBackend

/** The licence gate's screen on a later start, and the add-source route's form, through MainActivity. */
@RunWith(RobolectricTestRunner::class)
class LicenceRouteTest {
    /**
     * Port 0 lets the OS pick a free port; the backend's base URL goes into the system property
     * that stop() clears.
     */
    private val backend = LicenceBackend(0).start().also { System.setProperty("ixtato.host.backend.example", it.baseUrl) }
    private val profile = Profile(label = "Panel", host = "http://127.0.0.1:9/", username = "ann", password = "pw")
    /**
     * Stays null until a test builds the activity, which is why stop() uses safe calls.
     */
    private var controller: ActivityController<MainActivity>? = null

    private val store = LicenceRepository2(ApplicationProvider.getApplicationContext())

    @After
    fun stop() {
        // Walks the activity through the lifecycle in order: pause, then stop, then destroy.
        controller?.pause()?.stop()?.destroy()
        // The licence store outlives the test's App (one DataStore a process): the next test starts unlicensed.
        runBlocking { store.setLicenceToken(null) }
        // The backend and its property go in every case, so the next test's backend publishes its
        // own port.
        backend.stop()
        System.clearProperty("ixtato.host.backend.example")
    }

    /**
     * The profile goes in as the only stored profile and the active one before the activity
     * exists; the returned page has already settled.
     */
    private fun start(): DetailPage {
        runBlocking { AppSettings2.profileRepository().replaceProfiles(listOf(profile), profile.id, listOf(profile.id)) }
        // setup() runs create, start and resume; the controller is recorded first so stop() can
        // destroy the activity even if settle() throws.
        return DetailPage(Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()).apply { settle() }
    }

    @Test
    fun aStoredLicenceTheBackendDoesNotClaimShowsThePairingCode() {
        // A stored licence puts the profile under the gate; unverified and unclaimed, its verdict is NeedsPairing.
        runBlocking { store.setLicenceToken("unsigned.token") }
        val page = start()
        // The code is read only after start(), so it is whatever the store holds once the activity
        // has run.
        val code = runBlocking { store.getDeviceCode() }
        assertTrue(page.texts().toString(), "Pair this device" in page.texts() && code in page.texts())
    }

    @Test
    fun aLicenceThatBlocksPlayingSendsHomeBackToOnboarding() {
        // The verdict of a licence the backend blocked (only a signed one gives it, and none can be made here).
        @Suppress("UNCHECKED_CAST")
        val verdict = LicenceRepository::class.java.getDeclaredField("_verdict").apply { isAccessible = true }
            .get(AppSettings2.licenceRepository()) as MutableStateFlow<LicenceVerdict?>
        // Written into the private flow of the repository that AppSettings2 shares, before the
        // activity is built, so the first route decision sees Blocked.
        verdict.value = LicenceVerdict.Blocked(LicenceVerdict.Reason.NOT_ENTITLED, "blocked", canRetry = false)
        runBlocking { AppSettings2.profileRepository().replaceProfiles(listOf(profile), profile.id, listOf(profile.id)) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        // until() polls for up to 15 s of wall time and its result is ignored; the assertEquals
        // below reports the route actually reached.
        MediaTest.until { navController(activity).currentDestination?.route == "onboarding" }
        assertEquals("onboarding", navController(activity).currentDestination?.route)
    }

    @Test
    fun theAddSourceRouteAddsASourceToTheActiveProfile() {
        val page = start()
        // runBlocking waits for the launcher's run to finish before the page settles onto the new
        // route.
        runBlocking { AddSourceLauncher(navController(controller!!.get())).run() }
        page.settle()
        // The first Save comes with every field empty, so the form must refuse it and show its
        // prompt.
        page.click("Save")
        assertTrue(page.texts().toString(), "Fill in the fields of this source." in page.texts())
        // zip pairs the four values with the editable nodes in depth-first tree order and stops at
        // the shorter list, so the fields must come in this order: label, host, user, password.
        listOf("Second", "http://panel.test/", "bob", "secret").zip(nodes(controller!!.get()).filter { SemanticsActions.SetText in it.config }) { text, field ->
            field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        }
        page.settle()
        page.click("Save")
        page.settle()
        // single() fails unless exactly one profile exists; ids are blanked because the saved
        // source gets an id the test cannot predict.
        val saved = runBlocking { AppSettings2.profileRepository().getProfiles() }.single().sourcesOrEmpty.map { it.copy(id = "") }
        assertEquals(listOf(PlaylistSource("", "Second", "http://panel.test/", "bob", "secret", "xtream", "")), saved)
    }

    private fun nodes(activity: MainActivity): List<SemanticsNode> {
        // Pre-order walk: each node comes before its children, so the form's fields keep their
        // on-screen order.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        return all((composeView(activity).getChildAt(0) as ViewRootForTest).semanticsOwner.unmergedRootSemanticsNode)
    }

    /**
     * setContent places its compose view as the first child of the content frame; the cast fails
     * if anything else sits there.
     */
    private fun composeView(activity: MainActivity) = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as AbstractComposeView

    /** The NavController that RootScreen remembers, found in MainActivity's composition (nothing else holds it). */
    private fun navController(activity: MainActivity): NavHostController {
        // Reads a declared field of class c, even a private one; the !! fails if that field is
        // null.
        fun field(o: Any, c: Class<*>, name: String): Any = c.getDeclaredField(name).apply { isAccessible = true }.get(o)!!
        val wrapped = field(composeView(activity), AbstractComposeView::class.java, "composition")
        val original = field(wrapped, wrapped.javaClass, "original")
        val table = field(original, original.javaClass, "slotTable")
        // Scans each non-null slot and the instance fields of that slot, one level deep;
        // runCatching skips fields that cannot be read, and first() throws if no NavHostController
        // turns up.
        return (field(table, table.javaClass, "slots") as Array<*>).filterNotNull().flatMap { slot ->
            listOf(slot) + slot.javaClass.declaredFields.filter { !java.lang.reflect.Modifier.isStatic(it.modifiers) }.mapNotNull { f -> runCatching { f.isAccessible = true; f.get(slot) }.getOrNull() }
        }.filterIsInstance<NavHostController>().first()
    }
}
