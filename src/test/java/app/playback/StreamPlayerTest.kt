/*
 * Plays the stub panel's stream files through StreamPlayer with the Robolectric test decoders.
 * Each test gets a fresh folder containing the user, two live channels and the clips, and then a
 * panel server serving them. The active repository points at that panel, and a new player is built
 * for each test. The tests cover decoded playback and the play report, falling back to a backup
 * source, and the reload after a behind-live-window error.
 */
package app.playback

import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File
import java.net.URL

/** The player session against the stub panel's stream files. */
@RunWith(RobolectricTestRunner::class)
class StreamPlayerTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer
    private lateinit var player: StreamPlayer

    @Before
    fun start() {
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw","status":"Active"}]""")
        // Channel 6 carries a rating and 5 does not, so before any play report the panel puts Six
        // ahead.
        File(tmp.root, "live.json").writeText("""[{"stream_id":5,"name":"Five"},{"stream_id":6,"name":"Six","rating":"9"}]""")
        MediaTest.streamFiles(tmp.root)
        // Installed before the panel and player exist, so the player finds H.264 and AAC decoders.
        MediaTest.installDecoders()
        panel = PanelServer(PanelData(tmp.root)).start()
        AppSettings2.setRepository(XtreamCatalogRepository(Profile(label = "Panel", host = panel.baseUrl, username = "ann", password = "pw")))
        player = StreamPlayer(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        player.release()
        panel.stop()
    }

    private fun url(path: String) = "${panel.baseUrl}$path"

    /** The panel's most-played channel. */
    private fun mostPlayed() = Regex("\"name\":\"(\\w+)\"").find(URL(url("api/popular?username=ann&password=pw&type=live")).readText())?.groupValues?.get(1)

    @Test
    fun aLiveChannelPlaysDecodedAndIsReportedToThePanel() {
        player.tune(url("live/ann/pw/5.ts"), "Five", null, true)
        // tune() sets Loading synchronously, before the main looper runs.
        assertTrue(player.eventFlow.value is Loading)
        assertTrue(MediaTest.until { player.eventFlow.value is DefaultSourceSorter })
        // Both a video and an audio track are selected, so both test decoders were used.
        assertTrue(player.player.currentTracks.isTypeSelected(C.TRACK_TYPE_VIDEO))
        assertTrue(player.player.currentTracks.isTypeSelected(C.TRACK_TYPE_AUDIO))
        // Still playing after 2.5 s: the play report puts it ahead of the better-rated channel.
        assertEquals("Six", mostPlayed())
        // Polls the panel until the report for channel 5 lifts it above Six.
        assertTrue(MediaTest.until { mostPlayed() == "Five" })
    }

    @Test
    fun aFailingSourceIsRetriedThenTheBackupPlays() {
        // The 404 path fails to load, so the player retries it and then moves on to the listed
        // backup.
        player.tune(url("live/ann/pw/404.ts"), "Five", null, true, listOf(url("live/ann/pw/5.ts")))
        assertTrue(MediaTest.until { player.eventFlow.value is DefaultSourceSorter })
        assertEquals(url("live/ann/pw/5.ts"), player.currentStream?.url)
        // Index 1 is the backup; index 0 is the failed URL.
        assertEquals(1, player.sourceIndex)
    }

    @Test
    fun aLiveStreamBehindItsWindowReloadsWithItsStallWatchdog() {
        player.tune(url("live/ann/pw/5.ts"), "Five", null, true)
        // Waits for the stall watchdog to be running, so the reload can be seen to start it again.
        assertTrue(MediaTest.until { player.eventFlow.value is DefaultSourceSorter && player.watchJob?.isActive == true })
        // The error is injected straight into the session's handler, with the behind-live-window
        // code.
        player.onPlaybackError("behind", PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW, null, null)
        assertTrue(MediaTest.until { player.eventFlow.value is DefaultSourceSorter && player.watchJob?.isActive == true })
    }
}
