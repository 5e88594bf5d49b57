package app.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.navigation.PlayerHolder
import app.playback.MediaTest
import com.ixtato.player.MainActivity
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.signIn
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import stubs.backend.LicenceBackend
import stubs.panel.PanelData
import stubs.panel.PanelServer

/** The films tab through MainActivity: the panel's film categories, the first one's posters, a poster opens its route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class BrowseTabTest {
    private val panel = PanelServer(PanelData(File("stubs/panel/sample"))).start()
    private val backend = LicenceBackend(0).start().also { System.setProperty("ixtato.host.backend.example", it.baseUrl) }
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun stop() {
        controller?.pause()?.stop()?.destroy()
        MediaTest.until { PlayerHolder.player == null }
        panel.stop()
        backend.stop()
        System.clearProperty("ixtato.host.backend.example")
    }

    @Test
    fun theFilmsTabShowsTheCategoriesAndPostersAndAPosterOpensItsRoute() {
        panel.signIn("demo", "demo")
        runBlocking { AppSettings2.settings().setStartupPage(1) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<BrowseScreen>(activity.window.decorView)?.items?.isNotEmpty() == true }
        val screen = find<BrowseScreen>(activity.window.decorView)!!
        assertEquals(listOf("Drama", "Comedy"), screen.categories.map { it.name })
        assertEquals(listOf("The Long Road", "Quiet Harbour"), screen.items.map { it.name })
        // The sort button's second order sorts by title.
        screen.sortButton.performClick()
        settle { screen.items.firstOrNull()?.name == "Quiet Harbour" }
        assertEquals(listOf("Quiet Harbour", "The Long Road"), screen.items.map { it.name })
        settle { screen.itemList.findViewHolderForAdapterPosition(0) != null }
        screen.itemList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle { find<BrowseScreen>(activity.window.decorView) == null }
        assertNull(find<BrowseScreen>(activity.window.decorView))
    }

    private inline fun <reified T : View> find(view: View): T? = all(view).filterIsInstance<T>().firstOrNull()

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()

    /** Runs the main looper and draws the window, as the device does, until [until] holds or 5 s have passed. */
    private fun settle(until: () -> Boolean) {
        val root = controller!!.get().window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888))
        val end = System.currentTimeMillis() + 5000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            root.draw(canvas)
            Thread.sleep(10)
        } while (!until() && System.currentTimeMillis() < end)
    }
}
