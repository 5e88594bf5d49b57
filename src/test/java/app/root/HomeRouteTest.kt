package app.root

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.state.NowPlaying
import app.account.SettingsView
import app.sports.SportEventItem
import app.sports.SportsView
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CatalogSync
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.panel.PanelData
import stubs.panel.PanelServer

/** The home route's tab switch: the start page setting picks the tab, the sidebar's tabs switch the screens. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class HomeRouteTest {
    @Test
    fun theStartPageAndTheSidebarTabsPickTheScreen() {
        val panel = PanelServer(PanelData(File("stubs/panel/sample"))).start()
        try {
            val profile = Profile(label = "Panel", host = panel.baseUrl, username = "demo", password = "demo")
            val client = XtreamCatalogRepository(profile)
            runBlocking {
                AppSettings2.profileRepository().replaceProfiles(listOf(profile), profile.id, listOf(profile.id))
                CatalogSync.syncCatalog(client, force = false, quiet = true)
                AppSettings2.settings().setStartupPage(2)
            }
            AppSettings2.setRepository(client)
            val section = mutableStateOf("HOME")
            val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
            lateinit var nav: NavHostController
            activity.setContent {
                nav = rememberNavController()
                NavHost(nav, "home") {
                    composable("home") { RootScreen.HomeRoute(nav, section, mutableStateOf(false)) }
                    composable("player") { }
                }
            }
            settle { section.value == "SERIES" }
            assertEquals("SERIES", section.value)
            // The series screen is not built: the route shows nothing until the tab changes, as its sidebar would.
            assertNull(find<SettingsView>(activity.window.decorView))
            section.value = "SETTINGS"
            settle { find<SettingsView>(activity.window.decorView) != null }
            val settings = find<SettingsView>(activity.window.decorView)!!
            assertTrue(settings.sidebar!!.focusTab("SPORTS"))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
            settle { find<SportsView>(activity.window.decorView)?.eventMap?.isNotEmpty() == true }
            assertEquals("SPORTS", section.value)
            assertNull(find<SettingsView>(activity.window.decorView))
            val sports = find<SportsView>(activity.window.decorView)
            assertNotNull(sports)
            assertEquals("SPORTS", sports!!.sidebar.selectedTab)
            // A card plays its event's channel on the player route.
            sports.openEvent(sports.data!!.events.first { it.id == "f0" })
            settle { nav.currentDestination?.route == "player" }
            assertEquals("player", nav.currentDestination?.route)
            assertEquals("${panel.baseUrl}live/demo/demo/3.ts" to "live:3", NowPlaying.url to NowPlaying.key)
        } finally {
            panel.stop()
        }
    }

    private inline fun <reified T : View> find(view: View): T? = all(view).filterIsInstance<T>().firstOrNull()

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        } while (!until() && System.currentTimeMillis() < end)
    }
}
