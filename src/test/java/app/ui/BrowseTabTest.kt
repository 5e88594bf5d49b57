package app.ui

import android.view.View
import app.player.ui.DetailPage
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.signIn
import kotlinx.coroutines.runBlocking
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf

/** The films tab through MainActivity: the panel's film categories, the first one's posters, a poster opens its route. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class BrowseTabTest {
    @get:Rule val tv = SampleTv()
    private val panel get() = tv.panel
    private var controller by tv::controller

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

    /** The SERIES tab: the series catalogue's categories and posters in the saved sort; a poster opens its series route. */
    @Test
    fun theSeriesTabShowsTheSeriesCatalogueInTheSavedSortAndAPosterOpensItsSeries() {
        panel.signIn("demo", "demo")
        runBlocking { AppSettings2.settings().run { setStartupPage(2); setCatalogSort(1) } }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<BrowseScreen>(activity.window.decorView)?.items?.isNotEmpty() == true }
        val screen = find<BrowseScreen>(activity.window.decorView)!!
        assertEquals(listOf("Crime", "Nature"), screen.categories.map { it.name })
        assertEquals("Sort: Title", screen.sortButton.text.toString())
        assertEquals(listOf("Cold Case Files", "Night Shift"), screen.items.map { it.name })
        settle { screen.itemList.findViewHolderForAdapterPosition(0) != null }
        screen.itemList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val page = DetailPage(activity)
        settle { find<BrowseScreen>(activity.window.decorView) == null }
        page.settle()
        assertEquals(listOf("Cold Case Files", "Old cases, new eyes."), page.texts().filter { it == "Cold Case Files" || it == "Old cases, new eyes." }.distinct())
    }

    /** A long press on a poster opens its menu; "Add to Continue watching" stores the film in the viewer's progress. */
    @Test
    fun aLongPressOnAPosterOpensItsMenuWhichAddsItToContinueWatching() {
        val pid = panel.signIn("demo", "demo").profile.id
        runBlocking { AppSettings2.settings().setStartupPage(1) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<BrowseScreen>(activity.window.decorView)?.itemList?.findViewHolderForAdapterPosition(0) != null }
        val screen = find<BrowseScreen>(activity.window.decorView)!!
        screen.itemList.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        val menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("The Long Road", menu.title.toString())
        assertEquals(listOf("Add to Continue watching"), menu.items.map { it.toString() })
        menu.clickOnItem(0)
        val progress = AppSettings2.progressRepository()
        settle { runBlocking { progress.getProgress(AppSettings2.profileKey(pid), "movie:101") } != null }
        assertNotNull(runBlocking { progress.getProgress(AppSettings2.profileKey(pid), "movie:101") })
    }

    private inline fun <reified T : View> find(view: View): T? = findIn(view)

    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 5_000, until)
}
