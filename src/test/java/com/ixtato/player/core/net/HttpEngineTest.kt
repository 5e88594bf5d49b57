/*
 * Tests the network layer against a stub panel server that reads JSON fixture files. The @Before
 * step writes users, categories, live streams, a series and a two-entry guide into a temporary
 * folder, then starts the server. The @After step stops it and resets the system property and the
 * user agent, which are global state that one test changes. The first test calls the typed API and
 * checks filtering, ordering and loose value decoding. The second test goes through the shared
 * client to check the sent user agent, the reply's Cache-Control header and the clock learned from
 * the Date header.
 */
package com.ixtato.player.core.net

import com.ixtato.player.data.AppSettings2
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import stubs.panel.PanelData
import stubs.panel.PanelServer

class HttpEngineTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer
    /**
     * Epoch seconds, read once per test instance, so the guide fixture is built around the run's
     * own time: the first entry spans now-600 to now+600 and is playing, and the second spans
     * now+600 to now+1200 and is next.
     */
    private val now = System.currentTimeMillis() / 1000

    @Before
    fun startPanel() {
        val dir = tmp.root
        // The space in the password only comes back intact if the API encodes it in the query
        // string, which the handshake check relies on.
        File(dir, "users.json").writeText("""[{"username":"ann","password":"pw 1","max_connections":"2"}]""")
        File(dir, "categories.json").writeText("""{"live":[{"category_id":"1","category_name":"News"},{"category_id":"2","category_name":"Film"}],
            "series":[{"category_id":"3","category_name":"Drama"}]}""")
        // The stream ids mix a string and a number, and the second channel has no guide id, so
        // decoding must accept both shapes.
        File(dir, "live.json").writeText("""[{"stream_id":"5","name":"Five","category_id":"1","epg_channel_id":"five"},
            {"stream_id":6,"name":"Six","category_id":"2"}]""")
        // The episodes are stored out of order and with mixed string and number fields; the test
        // expects them back as 91 then 92 under season key "1".
        File(dir, "series.json").writeText("""[{"series_id":9,"name":"Show","category_id":"3","episodes":[
            {"id":"92","season":"1","episode_num":"2","title":"B"},{"id":"91","season":1,"episode_num":1,"title":"A"}]}]""")
        File(dir, "epg.json").writeText("""[{"channel":"five","start":${now - 600},"stop":${now + 600},"title":"Now on"},
            {"channel":"five","start":${now + 600},"stop":${now + 1200},"title":"Next"}]""")
        panel = PanelServer(PanelData(dir)).start()
    }

    @After
    fun stopPanel() {
        panel.stop()
        // Both values are process-wide and the second test sets them, so clearing them here keeps
        // them from leaking into later tests.
        System.clearProperty("ixtato.host.api.backend.example")
        AppSettings2.userAgent = ""
    }

    @Test
    fun panelCatalogueThroughXtreamApi() = runBlocking {
        val api = Net.api(panel.baseUrl)
        // the password travels encoded in the query and comes back intact
        assertEquals(1, api.handshake("ann", "pw 1").userInfo?.auth)
        assertEquals(listOf("News", "Film"), api.liveCategories("ann", "pw 1").map { it.name })
        // Category "2" holds only stream 6, whose id is a JSON number; a null category returns
        // every live stream, which is 2 here.
        assertEquals(listOf(6L), api.liveStreams("ann", "pw 1", "2").map { it.streamId })
        assertEquals(2, api.liveStreams("ann", "pw 1", null).size)
        val episodes = api.seriesInfo("ann", "pw 1", 9).episodes.getValue("1")
        assertEquals(listOf("91", "92"), episodes.map { it.id })
        val epg = api.shortEpg("ann", "pw 1", 5, 4).listings
        // The fixture's first entry surrounds the current time and is flagged 1; the second starts
        // later and is flagged 0.
        assertEquals(listOf(1, 0), epg.map { it.nowPlaying })
        // The lowercase fragment "sho" matches the series "Show".
        assertEquals(listOf("Show"), api.search("ann", "pw 1", "sho").series.map { it.name })
    }

    @Test
    fun engineSendsTheUserAgentAddsCachingAndLearnsTheServerClock() = runBlocking {
        System.setProperty("ixtato.host.api.backend.example", panel.baseUrl)
        AppSettings2.userAgent = "TestPlayer/1.0"
        val api = Net.api(panel.baseUrl)
        // The heartbeat registers device "tv-1". The single device listed afterwards carries the
        // configured user agent, which shows the engine sent it as a header.
        api.heartbeat("ann", "pw 1", 5, "tv-1")
        assertEquals("TestPlayer/1.0", api.myDevices("ann", "pw 1").devices.single().user_agent)

        // The request is built by hand so that the raw reply headers can be read instead of a
        // decoded object.
        val reply = HttpEngine.getSharedClient().newCall(Request.Builder().url(Http.url(panel.baseUrl, "player_api.php",
            listOf("username" to "ann", "password" to "pw 1", "action" to "get_live_categories"))).build()).execute()
        reply.use {
            assertEquals("public, max-age=30", it.header("Cache-Control"))
            // This pattern reads the HTTP date format; Locale.US makes the day and month names
            // parse on any default locale.
            val served = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(it.header("Date")!!)!!.time
            // The 2-second tolerance covers the header's whole-second precision and the time the
            // call takes.
            assertTrue(abs(AppSettings2.currentTimeMs() - served) < 2_000)
        }
    }
}
