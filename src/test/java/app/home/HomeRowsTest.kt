/*
 * Exercises the HOME tab's rows: MainActivity showing the default rows and playing a card, and
 * HomeRows turning row data into UI rows. It also covers HomeRowCache reloading only stale rows
 * and PlayerUtils.openItem choosing the movie or series opener. The activity tests wait on the
 * window through settle before reading HomeHeroView. The player's queue is read back from
 * PendingItems, with count as the played item's position.
 */
package app.home

import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.navigation.PendingItems
import app.state.NowPlaying
import app.util.PlayerUtils
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.HomeRowCache
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.data.HomeItem
import com.ixtato.player.data.HomeRow
import com.ixtato.player.data.HomeRowData
import com.ixtato.player.data.MediaRef
import com.ixtato.player.signIn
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
import org.robolectric.annotation.Config

/** The HOME tab's rows (HomeRows, PlayerUtils' home parts, HomeRowCache) through MainActivity, and their rules. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class HomeRowsTest {
    /**
     * Supplies the stub panel and holds the activity controller that settle reads.
     */
    @get:Rule val tv = SampleTv()
    private val panel get() = tv.panel
    private var controller by tv::controller

    @Test
    fun theHomeTabShowsTheDefaultRowsAndALiveCardPlaysItsChannel() {
        panel.signIn("demo", "demo")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        // No stored layout: the default rows, of which those with items show (no progress, recents or favourites yet).
        settle { find<HomeHeroView>(activity.window.decorView)?.items?.any { it.title == "News" } == true }
        val home = find<HomeHeroView>(activity.window.decorView)!!
        val titles = home.items.map { it.title }
        assertTrue(titles.toString(), titles.containsAll(listOf("Popular movies", "News", "Sports")))
        assertTrue(titles.toString(), "Continue watching" !in titles && "My list" !in titles)
        // A live category row's card plays its channel, with the row's channels as the queue.
        val news = home.items.first { it.title == "News" }
        // Playing a card takes HomeHeroView off the window, and the next wait uses that as its
        // signal.
        news.cards.first().activate()
        settle { find<HomeHeroView>(activity.window.decorView) == null }
        assertEquals("live:1", NowPlaying.key)
        // The queue is the row's two channels, and count 0 is the played card's position in it.
        assertEquals(listOf("live:1", "live:2") to 0, PendingItems.items.map { (it as MediaRef).key } to PendingItems.count)
    }

    @Test
    fun rowsWithoutItemsDropAndTheCountTextFollowsTheKind() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val rows = HomeRows(context, panel.signIn("demo", "demo"), {}, { _, _ -> }, { _, _ -> })
        val item = HomeItem("live:1", "Ixtato News")
        // Row "b" has a total of 5 but no items, so it is the only one dropped. Row "d" keeps its
        // place despite an unknown kind and a total of 0.
        val ui = rows.buildRows(listOf(
            HomeRowData(HomeRow("a", "News", "live_cat", "1"), "News", listOf(item), total = 1),
            HomeRowData(HomeRow("b", "Empty", "recent", null), "Empty", emptyList(), total = 5),
            HomeRowData(HomeRow("c", "Drama", "vod_cat", "10"), "Drama", listOf(item), total = 1200),
            HomeRowData(HomeRow("d", "Odd", "unknown", null), "Odd", listOf(item), total = 0),
        ))
        assertEquals(listOf("News", "Drama", "Odd"), ui.map { it.title })
        // The label follows the kind: live_cat gives the singular "channel" for 1, vod_cat counts
        // titles with a grouping comma, and the unknown kind gets no label.
        assertEquals(listOf("1 channel", "1,200 titles", null), ui.map { it.countLabel })
        // Only the vod_cat row has posters, and the unknown kind builds no cards even though its
        // data holds an item.
        assertEquals(listOf(false, true, false), ui.map { it.hasPoster })
        assertEquals(listOf(1, 1, 0), ui.map { it.cards.size })
    }

    @Test
    fun theCacheReloadsOnlyTheRowsWhoseInputsChanged() = runBlocking {
        val pid = panel.signIn("demo", "demo").profile.id
        val layout = listOf(HomeRow("f", "My list", "favorites", null), HomeRow("m", "Drama", "vod_cat", "10"))
        val loads = ArrayList<String>()
        val reported = ArrayList<List<String>>()
        // The lock keeps the list whole if rows load on more than one thread, and each load
        // returns an empty row.
        val load: suspend (HomeRow) -> HomeRowData? = { row -> synchronized(loads) { loads.add(row.id) }; HomeRowData(row, row.title, emptyList()) }
        // Each pass uses the same layout, and the callback records the row ids of every report.
        suspend fun pass() = HomeRowCache.loadRows(pid, { layout }, load, 60_000L) { rows -> reported.add(rows.map { it.row.id }) }
        pass()
        assertEquals(setOf("f", "m"), loads.toSet())
        // Nothing changed: no row loads and nothing is reported.
        pass()
        // Still only the first pass's two loads, and the second pass reported nothing.
        assertEquals(2, loads.size)
        assertEquals(1, reported.size)
        // A new favourite makes only the favourites row stale.
        AppSettings2.userLists().updateFavorite(AppSettings2.profileKey(pid), MediaRef("live:1", "Ixtato News", null, "u", "live"))
        pass()
        assertEquals(listOf("f"), loads.drop(2))
        assertEquals(listOf(listOf("f", "m"), listOf("f", "m")), reported)
    }

    @Test
    fun openItemPrefersTheSeriesAndReadsTheIdAfterTheFirstColon() {
        val opened = ArrayList<String>()
        val movie: (Long, String?) -> Unit = { id, src -> opened.add("movie $id $src") }
        val series: (Long, String?) -> Unit = { id, src -> opened.add("series $id $src") }
        // seriesId wins over the movie type, so this opens series 42 with its src "p".
        PlayerUtils.openItem(MediaRef("movie:7", "E1", null, "u", "movie", src = "p", seriesId = 42L), movie, series)
        PlayerUtils.openItem(MediaRef("series:9", "S", null, "u", "series"), movie, series)
        PlayerUtils.openItem(MediaRef("movie:12", "M", null, "u", "movie"), movie, series)
        // After the first colon this id reads "b:42", which is not a number, so neither opener
        // runs and only three entries are recorded.
        PlayerUtils.openItem(MediaRef("a:b:42", "X", null, "u", "movie"), movie, series)
        assertEquals(listOf("series 42 p", "series 9 null", "movie 12 null"), opened)
    }

    private inline fun <reified T : View> find(view: View): T? = findIn(view)

    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 10_000, until)
}
