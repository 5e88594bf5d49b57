/*
 * Runs the channel, guide and content searches against a stub panel server that serves JSON files
 * written for each test. start() writes the fixtures and points an XtreamCatalogRepository at the
 * server, and stop() shuts the server down. The tests cover how guide hits are bucketed by air
 * time and the channel context built for a hit. They also cover a reminder set from a later hit
 * and adult filtering in the content search.
 */
package app.guide

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Profile
import com.ixtato.player.data.StreamListRepository
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File

/** The search tab's and the channel/EPG search dialog's searches against the stub panel. */
@RunWith(RobolectricTestRunner::class)
class LiveSearchTest {
    /**
     * A fresh folder for each test holds the fixture files that PanelData reads.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer
    private lateinit var repo: XtreamCatalogRepository
    /**
     * Epoch seconds, the unit of the EPG start and stop fields written below.
     */
    private val now = System.currentTimeMillis() / 1000

    @Before
    fun start() {
        val dir = tmp.root
        File(dir, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(dir, "categories.json").writeText("""{"live":[{"category_id":"1","category_name":"News"}],
            "vod":[{"category_id":"10","category_name":"Films"}]}""")
        // Stream 7 has no EPG id and is flagged adult, so it appears in the content search but is
        // dropped where adult hiding applies.
        File(dir, "live.json").writeText("""[{"stream_id":5,"name":"News One","category_id":"1","epg_channel_id":"five"},
            {"stream_id":6,"name":"News Two","category_id":"1","epg_channel_id":"six"},
            {"stream_id":7,"name":"News Late","category_id":"1","is_adult":1}]""")
        File(dir, "vod.json").writeText("""[{"stream_id":50,"name":"News Film","category_id":"10"}]""")
        // Relative to now, "Evening news" began 10 minutes ago and ends in 10, "Night news" starts
        // in a minute, and "Weekend news" starts two days out. The test expects them in the
        // on-now, later and tomorrow buckets.
        File(dir, "epg.json").writeText("""[{"channel":"five","start":${now - 600},"stop":${now + 600},"title":"Evening news"},
            {"channel":"six","start":${now + 60},"stop":${now + 600},"title":"Night news"},
            {"channel":"six","start":${now + 2 * 86400},"stop":${now + 2 * 86400 + 600},"title":"Weekend news"}]""")
        panel = PanelServer(PanelData(dir)).start()
        repo = XtreamCatalogRepository(Profile(label = "Panel", host = panel.baseUrl, username = "ann", password = "pw"))
    }

    @After
    fun stop() = panel.stop()

    @Test
    fun guideHitsAreGroupedByWhenTheyAirAndOpenTheirChannelInItsCategory() = runBlocking {
        val results = StreamListRepository.searchChannels(listOf(repo), "news")
        assertEquals(listOf("Evening news"), results.onNow.map { it.title })
        assertEquals(listOf("Night news"), results.later.map { it.title })
        assertEquals(listOf("Weekend news"), results.tomorrow.map { it.title })
        // A one-letter query yields no results at all.
        assertEquals(true, StreamListRepository.searchChannels(listOf(repo), "n").isEmpty)

        // With hideAdult, stream 7 is left out of category 1's channels. "Night news" airs on
        // stream 6, which sits at index 1 of the remaining two.
        val context = StreamListRepository.buildStreams(listOf(repo), results.later[0], hideAdult = true)
        assertEquals(listOf("live:5", "live:6"), context.channels.map { it.key })
        assertEquals(1 to "1", context.index to context.categoryId)

        // The search tab lists the programmes by bucket, each with its time and channel.
        val entries = GuideProgramsLoader(repo).load("news")
        assertEquals(listOf("guide_now", "guide_later", "guide_tomorrow"), entries.map { it.type })
        assertEquals(5L to true, entries[0].id to entries[0].category.endsWith(" \u00b7 News One"))
    }

    @Test
    fun aLaterHitSetsItsReminderOnce() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val hit = StreamListRepository.searchChannels(listOf(repo), "night").later.single()
        FavoriteAdder(hit, repo, app).add()
        // A second add of the same hit still leaves exactly one reminder, as single() below
        // requires.
        FavoriteAdder(hit, repo, app).add()
        val reminder = AppSettings2.reminderRepository().remindersFlow().first().single()
        assertEquals(listOf("live:6", "Night news"), listOf(reminder.channelKey, reminder.programmeTitle))
        assertEquals(true, StreamListRepository.hasReminderMatch(listOf(reminder), hit))
        assertEquals("Reminder set", ShadowToast.getTextOfLatestToast())
        // Removes the reminder so the store holds none after this test.
        AppSettings2.reminderRepository().deleteReminder(reminder.id)
    }

    @Test
    fun contentSearchDropsAdultHitsOnlyWhenTheSettingSaysSo() = runBlocking {
        assertEquals(listOf("live" to "News One", "live" to "News Two", "live" to "News Late", "movie" to "News Film"),
            SearchResultsLoader(repo).search("news").map { it.type to it.name })
        // With the setting on, News Late (is_adult 1) is the only hit removed, and the film stays.
        AppSettings2.hideAdult = true
        assertEquals(listOf("News One", "News Two", "News Film"), SearchResultsLoader(repo).search("news").map { it.name })
    }
}
