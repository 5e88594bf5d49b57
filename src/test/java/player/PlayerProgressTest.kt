package player

import android.content.ContentValues
import android.net.Uri
import app.watchnext.WatchNextTest
import org.robolectric.Robolectric
import androidx.activity.compose.setContent
import app.navigation.PlayerHolder
import app.playback.DefaultSourceSorter
import app.playback.MediaTest
import app.state.NowPlaying
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Profile
import com.ixtato.player.data.ResumeRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import java.net.URL
import app.playback.StreamPanel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The player route's progress: a film opens where it was left and, watched to its end, leaves Continue. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-television")
class PlayerProgressTest {
    @get:Rule val media = StreamPanel()
    private val panel get() = media.panel

    @Test
    fun aFilmResumesAtItsSavedPositionAndLeavesContinueOnceWatched() {
        val film = MediaRef("movie:50", "Film One", null, "${panel.baseUrl}movie/ann/pw/50.mp4", "movie")
        // The signed-in profile, whose continue-watching entries the TV's Watch Next row shows.
        val account = Profile(label = "Panel", host = panel.baseUrl, username = "ann", password = "pw")
        runBlocking { AppSettings2.profileRepository().replaceProfiles(listOf(account), account.id, listOf(account.id)) }
        val profile = AppSettings2.profileKey(account.id)
        fun continued() = runBlocking { ResumeRepository.loadEpisodes(profile, { true }, "movie", 10, null) }.map { it.progressKey }
        runBlocking {
            AppSettings2.userLists().saveRecentItem(profile, film)
            AppSettings2.progressRepository().saveProgressWithDuration(2_000L, 600_000L, profile, "movie:50")
        }
        assertEquals(listOf("movie:50"), continued())
        NowPlaying.current = film
        NowPlaying.url = film.url
        NowPlaying.title = film.title
        NowPlaying.key = film.key
        val activity = media.open()
        activity.setContent { PlayerScreen({}, {}, {}, {}, {}) }
        val session = PlayerHolder.player!!
        assertTrue(MediaTest.until { session.eventFlowReadOnly.value is DefaultSourceSorter })
        assertTrue("${session.player.currentPosition}", session.player.currentPosition >= 1_900L)
        // The clip (3 s) plays to its end; leaving saves it as watched (past 95 %), and its row leaves the TV's Watch Next.
        val tv = Robolectric.setupContentProvider(WatchNextTest.TvProvider::class.java, "android.media.tv")
        tv.insert(Uri.parse("content://android.media.tv/watch_next_program"), ContentValues().apply { put("internal_provider_id", "movie:50"); put("title", "Film One") })
        assertTrue(MediaTest.until { session.player.currentPosition >= 2_900L })
        activity.setContent { }
        assertTrue(MediaTest.until { PlayerHolder.player == null })
        assertTrue("${continued()}", MediaTest.until { continued().isEmpty() })
        assertTrue(MediaTest.until { tv.rows.isEmpty() })
        // The app state, the saved progress with it, goes to the panel.
        val rev = { Regex("\"rev\":(\\d+)").find(URL(panel.baseUrl + "api/app-state/meta?username=ann&password=pw").readText())!!.groupValues[1].toInt() }
        assertTrue(MediaTest.until { rev() > 0 })
    }
}
