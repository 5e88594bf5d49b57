package app.player.ui2

import android.app.AlertDialog
import android.graphics.drawable.ColorDrawable
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import app.navigation.PendingItems
import app.navigation.PlayerHolder
import app.playback.Failed
import app.playback.Loading
import app.playback.MediaTest
import app.player.ui.DetailPage
import app.epg.ProgramRowView
import app.state.NowPlaying
import com.ixtato.player.MainActivity
import com.ixtato.player.SampleTv
import com.ixtato.player.allViews
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.PlaylistSource
import com.ixtato.player.data.Programme
import com.ixtato.player.data.XtreamCatalogRepository
import com.ixtato.player.data.replaceStreams
import com.ixtato.player.findIn
import com.ixtato.player.settleWindow
import com.ixtato.player.signIn
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** The live tab through MainActivity: a past programme of the guide plays through the panel's timeshift URL; the guide search. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class LiveTabTest {
    @get:Rule val tv = SampleTv()
    private val panel get() = tv.panel
    private var controller by tv::controller
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun categoriesAndChannelsShowAndAChannelTunesIntoTheMiniPlayerThenThePlayerRouteWhoseKeysZapAndBackLeaves() {
        panel.signIn("demo", "demo")
        // Channel 1 plays, so the backups its sources give stay as they were set.
        MediaTest.installDecoders()
        val activity = openLive()
        val live = { find<BrowseFragment>(activity.window.decorView) }
        settle { live()?.epgView?.rows?.size == 4 }
        val screen = live()!!
        assertEquals(listOf("\u2315  Search the guide", "All channels", "Favourites", "News", "Sports"), screen.categories.map { it.name })
        assertEquals(listOf("Ixtato News", "World Report", "Sport One", "Sport Two"), screen.epgView.rows.map { it.ref.title })
        // The stored guide gives the channels their programmes on the grid.
        settle { allViews(screen.epgView).any { it is TextView && it.text == "Sport Roundup" } }
        assertTrue(allViews(screen.epgView).any { it is TextView && it.text == "Sport Roundup" })

        // Focus resting on a category loads its channels; on the search entry it leaves them.
        // The grid starts at the half hour before now by the panel's clock (here 3 h ahead of the device's), as its now does.
        fun learn(hours: Long) = AppSettings2.learnServerDate(DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusHours(hours)))
        learn(3)
        screen.categoryList.findViewHolderForAdapterPosition(4)!!.itemView.requestFocus()
        settle { screen.epgView.rows.size == 2 }
        assertEquals("2" to listOf("Sport One", "Sport Two"), screen.selectedCategory to screen.epgView.rows.map { it.ref.title })
        assertTrue("${screen.epgView.gridStart}", AppSettings2.currentTimeMs() - screen.epgView.gridStart in 1_800_000L..3_600_000L)
        learn(0)
        screen.categoryList.findViewHolderForAdapterPosition(0)!!.itemView.requestFocus()
        settle { false }
        assertEquals("2" to listOf("Sport One", "Sport Two"), screen.selectedCategory to screen.epgView.rows.map { it.ref.title })
        screen.categoryList.findViewHolderForAdapterPosition(3)!!.itemView.requestFocus()
        settle { screen.selectedCategory == "1" && allViews(screen.epgView).any { it is ProgramRowView && it.item?.key == "live:1" } }
        // Focus in the guide narrows the categories: the rows' programmes fill the wider window that the ruler shows.
        val epg = screen.epgView
        allViews(epg).filterIsInstance<ProgramRowView>().first { it.item?.key == "live:1" }.focusTarget.requestFocus()
        val reach = { allViews(allViews(epg).filterIsInstance<ProgramRowView>().first { it.item?.key == "live:2" }).filterIsInstance<TextView>()
            .mapNotNull { (it.layoutParams as? FrameLayout.LayoutParams)?.let { p -> p.leftMargin + p.width } }.max() }
        val window = { epg.dpToPx(epg.getVisibleMinutes() * 4) - epg.dpToPx(8) }
        settle { screen.categoryList.width == 0 && reach() >= window() }
        assertTrue("${reach()}", screen.categoryList.width == 0 && reach() >= window())

        // OK tunes the channel into the mini-player and queues the category for zapping; OK again opens the player.
        val row = allViews(screen.epgView).filterIsInstance<ProgramRowView>().first { it.item?.key == "live:1" }
        row.focusTarget.performClick()
        settle { PlayerHolder.player?.backupSources?.isNotEmpty() == true }
        assertEquals(listOf("live:1", "live:2") to 0, PendingItems.items.map { (it as com.ixtato.player.data.MediaRef).key } to PendingItems.count)
        // The panel's sources of the channel, the primary first, become the session's backups.
        assertEquals(listOf(0, 1).map { "${panel.baseUrl}live/demo/demo/1.ts?src=$it" }, PlayerHolder.player!!.backupSources)
        assertTrue(live() != null)
        row.focusTarget.performClick()
        settle { live() == null }
        assertEquals("${panel.baseUrl}live/demo/demo/1.ts" to "live:1", NowPlaying.url to NowPlaying.key)
        // Down and the channel keys zap through the queued category, round its ends; the last-channel key goes back.
        val session = PlayerHolder.player!!
        for ((code, title) in listOf(KeyEvent.KEYCODE_DPAD_DOWN to "World Report", KeyEvent.KEYCODE_CHANNEL_UP to "Ixtato News", KeyEvent.KEYCODE_LAST_CHANNEL to "World Report")) {
            press(activity.window.decorView, code)
            settle { session.currentStream?.title == title }
            assertEquals(title, session.currentStream?.title)
        }

        // The player's Back returns to the live screen: from the guide to the categories, then to the rail's own tab,
        // from there press again to exit.
        press(activity.window.decorView, KeyEvent.KEYCODE_BACK)
        settle { live()?.let { allViews(it.epgView).any { v -> v is ProgramRowView } } == true }
        val again = live()!!
        allViews(again.epgView).filterIsInstance<ProgramRowView>().first().focusTarget.requestFocus()
        activity.onBackPressedDispatcher.onBackPressed()
        settle { again.categoryList.findFocus() != null }
        assertTrue(again.categoryList.findFocus() != null)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(again.sidebar.getTabId("LIVE"), again.findFocus()?.id)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals("Press Back again to exit", ShadowToast.getTextOfLatestToast())
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** The bar of a programme that began before the grid ends at now, not at its share of the whole programme. */
    @Test
    fun theAiringProgrammesBarEndsAtNow() {
        val repo = panel.signIn("demo", "demo")
        val now = AppSettings2.currentTimeMs()
        runBlocking { AppSettings2.catalogDao().replaceStreams(repo.profile.id, 1, listOf(Programme("Long Desk", "", now - 11 * 3_600_000L, now + 3_600_000L))) }
        val activity = openLive()
        val row = { find<BrowseFragment>(activity.window.decorView)?.let { allViews(it.epgView).filterIsInstance<ProgramRowView>().firstOrNull { r -> r.item?.key == "live:1" } } }
        settle { row()?.let { allViews(it).any { v -> v is TextView && v.text == "Long Desk" } } == true }
        val epg = find<BrowseFragment>(activity.window.decorView)!!.epgView
        val bar = allViews(row()!!).single { it.javaClass == View::class.java && (it.background as? ColorDrawable)?.color == epg.nowLineColor }
        val end = (bar.layoutParams as FrameLayout.LayoutParams).let { it.leftMargin + it.width }
        val nowAt = epg.dpToPx(((AppSettings2.currentTimeMs() - epg.gridStart) / 60_000L * 4).toInt())
        assertTrue("$end vs $nowAt", Math.abs(end - nowAt) <= epg.dpToPx(8))
    }

    /** A channel whose stream the panel lacks: the player route tries it again, then shows the panel's error; OK tries once more. */
    @Test
    fun aChannelWithoutAStreamIsRetriedThenShowsItsErrorAndOkTriesAgain() {
        panel.signIn("demo", "demo")
        MediaTest.installDecoders()
        val activity = openLive()
        val live = { find<BrowseFragment>(activity.window.decorView) }
        settle { live()?.let { allViews(it.epgView).any { v -> v is ProgramRowView && v.item?.key == "live:2" } } == true }
        val row = allViews(live()!!.epgView).filterIsInstance<ProgramRowView>().first { it.item?.key == "live:2" }
        row.focusTarget.performClick()
        settle { PlayerHolder.player != null }
        row.focusTarget.performClick()
        settle { live() == null }
        val session = PlayerHolder.player!!
        assertTrue(MediaTest.until(30_000) { (session.eventFlowReadOnly.value as? Failed)?.reason == "HTTP 404" })
        assertEquals(3, session.retryCount)
        val page = DetailPage(activity)
        page.settle()
        assertTrue("${page.texts()}", listOf("World Report", "HTTP 404").all { it in page.texts() })
        press(activity.window.decorView, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue(MediaTest.until { session.eventFlowReadOnly.value is Loading })
    }

    /** A held OK on a category renames it (the trimmed name kept in the group overrides); one on a channel makes it a favourite. */
    @Test
    fun aHeldCategoryIsRenamedAndAHeldChannelJoinsTheFavourites() {
        val pid = panel.signIn("demo", "demo").profile.id
        val activity = openLive()
        settle { find<BrowseFragment>(activity.window.decorView)?.epgView?.rows?.size == 4 }
        val screen = find<BrowseFragment>(activity.window.decorView)!!
        screen.categoryList.findViewHolderForAdapterPosition(3)!!.itemView.requestFocus()
        settle { screen.selectedCategory == "1" }
        hold(screen.categoryList.findViewHolderForAdapterPosition(3)!!.itemView)
        val rename = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        findIn<EditText>(rename.window!!.decorView)!!.setText("  Local news ")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle { screen.categories.any { it.name == "Local news" } }
        assertEquals(listOf("All channels", "Favourites", "Local news", "Sports"), screen.categories.drop(1).map { it.name })
        assertEquals(mapOf("1" to "Local news"), runBlocking { AppSettings2.groupRepository().observeGroups(pid).first() }.renames)
        // The rebuilt rows keep the focus on the renamed category, so the D-pad goes on from there.
        settle { (screen.categoryList.findFocus() as? TextView)?.text?.toString() == "Local news" }
        assertEquals("Local news", (screen.categoryList.findFocus() as? TextView)?.text?.toString())

        // OK held on a channel's row: the channel becomes a favourite.
        val row = allViews(screen.epgView).filterIsInstance<ProgramRowView>().first { it.item?.key == "live:2" }
        hold(row.focusTarget)
        screen.categoryList.findViewHolderForAdapterPosition(2)!!.itemView.requestFocus()
        settle { screen.epgView.rows.map { it.ref.title } == listOf("World Report") }
        assertEquals(listOf("World Report"), screen.epgView.rows.map { it.ref.title })
    }

    @Test
    fun aPastProgrammePlaysThroughTheTimeshiftUrl() {
        val repo = panel.signIn("demo", "demo")
        // The stored guide still holds the last day's programmes of channel 1 (an archive channel), as after a sync a day ago.
        val half = 43_200_000L
        val start = System.currentTimeMillis() / half * half
        runBlocking { AppSettings2.catalogDao().replaceStreams(repo.profile.id, 1, (-2..0).map { Programme("Desk $it", "", start + it * half, start + (it + 1) * half) }) }
        playYesterdaysProgramme("live:1")
        assertEquals(true, NowPlaying.url?.startsWith("${panel.baseUrl}timeshift/demo/demo/720/"))
        // A catch-up item of its own, which the recent list and the progress keep apart from the channel.
        assertEquals("catchup:1:${start - 2 * half}" to "catchup", NowPlaying.key to NowPlaying.current?.type)
    }

    /** A channel of the playlist's second source goes back through that source's timeshift URL, not the first one's. */
    @Test
    fun aPastProgrammeOfASecondSourcesChannelPlaysThroughThatSourcesTimeshiftUrl() {
        val dir = tmp.root
        File(dir, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(dir, "categories.json").writeText("""{"live":[{"category_id":"1","category_name":"Archive"}]}""")
        File(dir, "live.json").writeText("""[{"stream_id":7,"name":"Archive Seven","category_id":"1","tv_archive":1,"tv_archive_duration":3}]""")
        val second = PanelServer(PanelData(dir)).start()
        try {
            val repo = panel.signIn("demo", "demo")
            val source = PlaylistSource(label = "Second", host = second.baseUrl, username = "ann", password = "pw")
            val half = 43_200_000L
            val start = System.currentTimeMillis() / half * half
            runBlocking {
                AppSettings2.profileRepository().addChannelToProfile(repo.profile.id, source)
                // As at the next start: the active playlist with its sources.
                AppSettings2.setRepository(XtreamCatalogRepository(AppSettings2.profileRepository().findActiveProfile()!!))
                AppSettings2.catalogDao().replaceStreams(source.id, 7, (-2..0).map { Programme("Vault $it", "", start + it * half, start + (it + 1) * half) })
            }
            playYesterdaysProgramme("live:7")
            assertTrue(NowPlaying.url, NowPlaying.url!!.startsWith("${second.baseUrl}timeshift/ann/pw/720/"))
        } finally {
            second.stop()
        }
    }

    @Test
    fun theGuideSearchFindsProgrammesAndItsHitsRemindOrTune() {
        panel.signIn("demo", "demo")
        val activity = openLive()
        settle { find<BrowseFragment>(activity.window.decorView)?.categories?.isNotEmpty() == true }
        val live = find<BrowseFragment>(activity.window.decorView)!!
        // The first focus rests on the selected category once the categories have loaded.
        settle { (live.categoryList.findFocus() as? TextView)?.text == "All channels" }
        assertEquals("All channels", (live.categoryList.findFocus() as? TextView)?.text)
        settle { allViews(live.categoryList).any { it is TextView && it.text.contains("Search the guide") } }
        allViews(live.categoryList).first { it is TextView && it.text.contains("Search the guide") }.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val root = dialog.window!!.decorView
        val status = allViews(root).filterIsInstance<TextView>().first { it !is EditText && it.text == "Type at least two letters" }

        // A query waits for the typing to pause before it searches.
        findIn<EditText>(root)!!.setText("world")
        assertEquals("Searching…" to emptyList<View>(), status.text to rows(root))
        settle { rows(root).isNotEmpty() }

        // A later programme gets its reminder, and its row its badge.
        rows(root).first { (it.tag as String).startsWith("l|live:2@") }.performClick()
        settle { allViews(root).any { it is TextView && it.text == "⏰ Reminder set" } }
        assertEquals("Reminder set", ShadowToast.getTextOfLatestToast())
        assertEquals("live:2", runBlocking { AppSettings2.reminderRepository().remindersFlow().first() }.single().channelKey)

        // A programme on now closes the search and tunes its channel, its category queued; the query is kept.
        rows(root).first { (it.tag as String).startsWith("n|live:2@") }.performClick()
        settle { PlayerHolder.cachedSettings?.key == "live:2" }
        assertFalse(dialog.isShowing)
        assertEquals(listOf("live:1", "live:2") to 1, PendingItems.items.map { (it as com.ixtato.player.data.MediaRef).key } to PendingItems.count)
        assertEquals("world", runBlocking { AppSettings2.recentRepository().recentSearches.first() }.first())
    }

    /** Opens the live tab; on the guide row of [key], REWIND moves the cursor a day back, onto yesterday's programme, and OK plays it from the archive. */
    private fun playYesterdaysProgramme(key: String) {
        val activity = openLive()
        settle { find<BrowseFragment>(activity.window.decorView)?.let { allViews(it.epgView).any { v -> v is ProgramRowView && v.item?.key == key && v.listener != null } } == true }
        val epg = find<BrowseFragment>(activity.window.decorView)!!.epgView
        val row = allViews(epg).filterIsInstance<ProgramRowView>().first { it.item?.key == key }
        row.focusTarget.requestFocus()
        press(row.focusTarget, KeyEvent.KEYCODE_MEDIA_REWIND)
        settle { row.listener?.programmes?.any { it.startMs <= epg.nowMillis && epg.nowMillis < it.stopMs } == true }
        press(row.focusTarget, KeyEvent.KEYCODE_DPAD_CENTER)
        settle { NowPlaying.kind == "catchup" }
    }

    /** Starts MainActivity as the launcher does, on the live tab as its start page. */
    private fun openLive(): MainActivity {
        runBlocking { AppSettings2.settings().setStartupPage(0) }
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()
    }

    /** OK held on [view], which takes the focus: its DOWN auto-repeats, and UP acts as the long press. */
    private fun hold(view: View) {
        view.requestFocus()
        for (repeat in 0..1) view.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, repeat))
        view.dispatchKeyEvent(KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0))
    }

    private fun press(view: View, code: Int) {
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    private fun rows(root: View) = allViews(root).filter { (it.tag as? String)?.contains("|live:") == true }

    private inline fun <reified T : View> find(view: View): T? = findIn(view)

    private fun settle(until: () -> Boolean) = settleWindow(controller!!.get(), 5_000, until)
}
