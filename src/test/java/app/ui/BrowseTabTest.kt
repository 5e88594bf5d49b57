package app.ui

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.signIn
import com.ixtato.player.data.StreamItem
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.Shadows.shadowOf

/** The films and series tabs through MainActivity: the panel's categories and posters, sort, menus and pseudo-categories (a poster's route: FilmDetailTest, SeriesDetailTest). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class BrowseTabTest {
    @get:Rule val tv = SampleTv()
    private val panel get() = tv.panel
    private var controller by tv::controller

    @Test
    fun theFilmsTabShowsItsCategoriesAndPostersInEitherSortAndRightFromTheRailEntersIt() {
        val pid = panel.signIn("demo", "demo").profile.id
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
        // RIGHT on the rail goes back into the screen (it had folded the categories and left the focus on the rail).
        screen.sidebar.focusTab("VOD")
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
        val inContent = { screen.findFocus() != null && screen.sidebar.findFocus() == null }
        settle(inContent)
        assertTrue(inContent())
        // Back from a poster's page the poster has the focus again, and keeps it when the favourites the page changed
        // come after that (their rebind left the focus on the Compose host); Left opens the categories.
        screen.itemList.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        settle { find<BrowseScreen>(activity.window.decorView) == null }
        activity.onBackPressedDispatcher.onBackPressed()
        val poster = { find<BrowseScreen>(activity.window.decorView)?.itemList?.findViewHolderForAdapterPosition(1)?.itemView }
        settle { poster()?.isFocused == true }
        val back = find<BrowseScreen>(activity.window.decorView)!!
        runBlocking { AppSettings2.userLists().updateFavorite(AppSettings2.profileKey(pid), StreamItem("movie:101", "The Long Road", null, "", "movie")) }
        settle { back.favoriteIds.isNotEmpty() && !back.itemList.isLayoutRequested }
        assertEquals(poster(), activity.window.decorView.findFocus())
        repeat(2) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT))
            settle { true }
        }
        assertTrue(back.categoryList.findFocus() != null && !back.categoriesCollapsed)
    }

    /** The SERIES tab: the series catalogue's categories and posters in the saved sort. */
    @Test
    fun theSeriesTabShowsTheSeriesCatalogueInTheSavedSort() {
        panel.signIn("demo", "demo")
        runBlocking { AppSettings2.settings().run { setStartupPage(2); setCatalogSort(1) } }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<BrowseScreen>(activity.window.decorView)?.items?.isNotEmpty() == true }
        val screen = find<BrowseScreen>(activity.window.decorView)!!
        assertEquals(listOf("Crime", "Nature"), screen.categories.map { it.name })
        assertEquals("Sort: Title", screen.sortButton.text.toString())
        assertEquals(listOf("Cold Case Files", "Night Shift"), screen.items.map { it.name })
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

    /**
     * The viewer's favourite and started films come first, as their own categories; holding OK on a favourite
     * marks it recently watched (`NextItemLauncher`).
     */
    @Test
    fun favouritesAndContinueWatchingComeFirstAreMarkedAHeldFavouriteIsRecentlyWatchedAndAHeldStartedFilmLeaves() {
        val pid = panel.signIn("demo", "demo").profile.id
        val key = AppSettings2.scopedKey(pid, runBlocking { AppSettings2.viewerRepository().getActiveViewer() }.id)
        runBlocking {
            AppSettings2.settings().setStartupPage(1)
            AppSettings2.userLists().updateFavorite(key, StreamItem("movie:102", "Quiet Harbour", null, "", "movie"))
            AppSettings2.userLists().saveRecentItem(key, StreamItem("movie:101", "The Long Road", null, "", "movie"))
            AppSettings2.progressRepository().saveProgressWithDuration(60_000, 600_000, key, "movie:101")
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
        settle { find<BrowseScreen>(activity.window.decorView)?.itemList?.findViewHolderForAdapterPosition(0) != null }
        val screen = find<BrowseScreen>(activity.window.decorView)!!
        assertEquals(listOf("★ Favourites", "▶ Continue watching", "Drama", "Comedy"), screen.categories.map { it.name })
        assertEquals(listOf("Quiet Harbour"), screen.items.map { it.name })
        // A favourite's poster is marked, and a started film's bar shows how much of it was watched.
        val holder = { screen.itemList.findViewHolderForAdapterPosition(0) as CardViewHolder }
        settle { holder().container.background === screen.eyeBg }
        assertSame(screen.eyeBg, holder().container.background)
        // OK held on the first card: focus, the long press, then the key's UP.
        fun holdFirst() = holder().itemView.let { it.requestFocus(); it.performLongClick(); it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)) }
        holdFirst()
        val recents = AppSettings2.userLists().createRecentFlow(key)
        settle { runBlocking { recents.first() }.any { it.key == "movie:102" } }
        assertTrue(runBlocking { recents.first() }.any { it.key == "movie:102" })
        screen.selectCategory("__continue__")
        settle { screen.loadedCategoryId == "__continue__" }
        assertEquals(listOf("The Long Road"), screen.items.map { it.name })
        assertEquals(View.VISIBLE to 10, holder().progressBar.visibility to holder().progressBar.progress)
        // A search starts 300 ms after the last key; a held result opens its menu, as a poster of a category does.
        screen.searchBox.setText("Quiet")
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(listOf("The Long Road"), screen.items.map { it.name })
        settle { screen.items.map { it.name } == listOf("Quiet Harbour") }
        holdFirst()
        assertEquals("Quiet Harbour", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        screen.searchBox.setText("")
        settle { screen.items.map { it.name } == listOf("The Long Road") }
        // A held continue-watching poster leaves the list.
        holdFirst()
        settle { screen.items.isEmpty() }
        assertEquals(emptyList<String>(), screen.items.map { it.name })
    }

    /**
     * A category picked, or a search typed on, while the older one still loads: the older load, cancelled, ends after
     * the newer one and leaves the grid to it.
     */
    @Test
    fun aLoadThatANewerPickOrSearchCancelledLeavesTheGridToIt() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val slowRead = CompletableDeferred<Unit>()
        val slowSearch = CompletableDeferred<Unit>()
        val screen = BrowseScreen(activity, 0, "VOD", "Films", { emptyList() },
            { id -> if (id == "a") withContext(NonCancellable) { slowRead.await() }; listOf(PosterItem(1, "in $id", null, "movie:1")) },
            { q -> if (q == "ha") withContext(NonCancellable) { slowSearch.await() }; listOf(PosterItem(2, "found $q", null, "movie:2")) },
            {}, {}, {}, {}, {}, {}, {}, emptySet())
        screen.selectCategory("a")
        screen.selectCategory("b")
        slowRead.complete(Unit)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("b" to listOf("in b"), screen.loadedCategoryId to screen.items.map { it.name })
        screen.search("ha")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        screen.search("har")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        slowSearch.complete(Unit)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("found har"), screen.items.map { it.name })
    }

    private inline fun <reified T : View> find(view: View): T? = findIn(view)

    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 5_000, until)
}
