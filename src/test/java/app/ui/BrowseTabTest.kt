package app.ui

import android.view.View
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.signIn
import kotlinx.coroutines.runBlocking
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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

    private inline fun <reified T : View> find(view: View): T? = findIn(view)

    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 5_000, until)
}
