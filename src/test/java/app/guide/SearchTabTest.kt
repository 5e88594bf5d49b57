package app.guide

import android.view.KeyEvent
import android.view.View
import app.focus.SidebarView
import app.player.ui2.BrowseFragment
import app.state.NowPlaying
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.signIn
import kotlinx.coroutines.runBlocking
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import app.navigation.PendingItems
import com.ixtato.player.data.MediaRef
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The SEARCH tab through MainActivity: the live screen's SEARCH opens the panel, typing fills the rails, a channel plays. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class SearchTabTest {
    @get:Rule val tv = SampleTv()
    private val panel get() = tv.panel
    private var controller by tv::controller

    @Test
    fun typingFillsTheRailsAndAChannelOrAProgrammeOnAirPlays() {
        panel.signIn("demo", "demo")
        runBlocking { AppSettings2.settings().setStartupPage(0) }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<BrowseFragment>(activity.window.decorView) != null }
        assertEquals(true, find<SidebarView>(find<BrowseFragment>(activity.window.decorView)!!)!!.focusTab("SEARCH"))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        settle { find<SearchPanel>(activity.window.decorView) != null }
        val search = find<SearchPanel>(activity.window.decorView)!!
        // The field takes the first focus.
        settle { search.searchField.isFocused }
        assertTrue(search.searchField.isFocused)

        // A query runs the content search after its pause: the live rail holds the matching channels.
        search.searchField.setText("sport")
        settle { search.categories[3].items.isNotEmpty() }
        assertEquals(listOf("Sport One", "Sport Two"), search.categories[3].items.map { it.name })
        assertEquals("sport", GuideCache.query)
        // The programme rails fill after the guide search; leaving before it ends keeps them empty in the cache.
        settle { search.categories[0].items.isNotEmpty() }

        // OK on a channel card plays it on the player route.
        settle { search.categories[3].recycler.findViewHolderForAdapterPosition(0) != null }
        search.categories[3].recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle { NowPlaying.key == "live:3" }
        assertEquals("${panel.baseUrl}live/demo/demo/3.ts" to "live:3", NowPlaying.url to NowPlaying.key)

        // Back on the search, OK on a programme on air plays its channel with the channel's category as the zap queue.
        activity.onBackPressedDispatcher.onBackPressed()
        settle { find<SearchPanel>(activity.window.decorView)?.categories?.get(0)?.recycler?.findViewHolderForAdapterPosition(0) != null }
        val again = find<SearchPanel>(activity.window.decorView)!!
        assertEquals(listOf("Sport Roundup"), again.categories[0].items.map { it.name })
        // The first three rails hold the programmes on now, later and tomorrow, under those headings.
        assertEquals(listOf("On now", "Later", "Tomorrow"), again.categories.take(3).map { (it.container.getChildAt(0) as TextView).text.toString() })
        again.categories[0].recycler.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle { NowPlaying.key == "live:4" }
        assertEquals(listOf("live:3", "live:4") to 1, PendingItems.items.map { (it as MediaRef).key } to PendingItems.count)
    }

    private inline fun <reified T : View> find(view: View): T? = findIn(view)

    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 5_000, until)
}
