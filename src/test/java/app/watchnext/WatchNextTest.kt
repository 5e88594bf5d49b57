/*
 * Fills a fake TV provider and the stored lists and progress, runs AppStartupTask, then checks
 * which Watch Next rows it leaves and what they hold. TvProvider keeps its rows in memory, so the
 * test can read them directly. A row that was there before is expected to go, along with an item
 * that was finished. A watched episode is expected to be replaced by the next one. Finally the
 * row's intent is fed to MainActivity.handleDeepLink.
 */
package app.watchnext

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import app.navigation.AppStartupTask
import app.navigation.DefaultLocal
import com.ixtato.player.App
import com.ixtato.player.MainActivity
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Profile
import com.ixtato.player.data.Progress
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File

/** The "Play Next" row of the TV home screen, as App's start task syncs it from the continue-watching entries. */
@RunWith(RobolectricTestRunner::class)
class WatchNextTest {
    /**
     * Holds the JSON files that PanelServer serves.
     */
    @get:Rule val tmp = TemporaryFolder()

    /** The device's TV provider, holding the Watch Next rows in memory. */
    class TvProvider : ContentProvider() {
        // Keyed by row id, in insertion order, so query returns rows in the order they were
        // inserted.
        val rows = LinkedHashMap<Long, ContentValues>()
        // Ids start at 1 and only go up, so a deleted id is never reused.
        private var nextId = 1L
        override fun onCreate() = true
        override fun getType(uri: Uri): String? = null
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor {
            // The columns are the sorted union of every row's keys plus "_id". A row without a
            // given key gets null in that column.
            val columns = rows.values.flatMap { it.keySet() }.toSortedSet().toList() + "_id"
            return MatrixCursor(columns.toTypedArray()).apply {
                rows.forEach { (id, v) -> addRow(columns.map { if (it == "_id") id else v.get(it) }) }
            }
        }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Copies the values, so later changes to the caller's object don't reach the stored
            // row.
            rows[nextId] = ContentValues(values)
            return ContentUris.withAppendedId(uri, nextId++)
        }
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<out String>?): Int {
            // Merges the new values over the row's existing ones. An unknown id returns 0 and
            // changes nothing.
            rows[ContentUris.parseId(uri)]?.putAll(values) ?: return 0
            return 1
        }
        override fun delete(uri: Uri, s: String?, a: Array<out String>?): Int =
            if (rows.remove(ContentUris.parseId(uri)) != null) 1 else 0
    }

    @Test
    fun unfinishedItemsAndTheEpisodeAfterAWatchedOneBecomeRowsAndOthersGo() = runBlocking {
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(tmp.root, "series.json").writeText("""[{"series_id":9,"name":"Show","episodes":[
            {"id":"91","season":1,"episode_num":1,"title":"Pilot"},{"id":"92","season":1,"episode_num":2,"title":"Second"}]}]""")
        val panel = PanelServer(PanelData(tmp.root)).start()
        try {
            val app = RuntimeEnvironment.getApplication() as App
            // Registered under the TV provider's authority, so the app's Watch Next calls land in
            // this instance.
            val tv = Robolectric.setupContentProvider(TvProvider::class.java, "android.media.tv")
            // "movie:77" is in neither list nor the progress map, so the sync is expected to
            // delete it.
            tv.insert(Uri.parse("content://android.media.tv/watch_next_program"),
                ContentValues().apply { put("internal_provider_id", "movie:77"); put("title", "Gone") })
            val profile = Profile(label = "Panel", host = panel.baseUrl, username = "ann", password = "pw")
            AppSettings2.profileRepository().replaceProfiles(listOf(profile), profile.id, listOf(profile.id))
            AppSettings2.setRepository(XtreamCatalogRepository(profile))
            val key = AppSettings2.profileKey(profile.id)
            val film = MediaRef("movie:50", "Film", null, "${panel.baseUrl}movie/ann/pw/50.mkv", "movie")
            val done = MediaRef("movie:51", "Seen", null, "${panel.baseUrl}movie/ann/pw/51.mkv", "movie")
            val pilot = MediaRef("series:91", "Show · S1E1", null, "${panel.baseUrl}series/ann/pw/91.mkv", "series",
                seriesId = 9, season = 1, episode = 1)
            // The three items go in as the third list. movie:51 is fully played, so it should get
            // no row.
            AppSettings2.userLists().saveUserLists(key, emptyList(), listOf(film, done, pilot))
            // By the assertions below, each Progress reads as position, duration and engagement
            // time; 60000 of 600000 means unfinished.
            AppSettings2.progressRepository().saveProgressMap(key, mapOf(
                "movie:50" to Progress(60_000L, 600_000L, 2_000L),
                "movie:51" to Progress(600_000L, 600_000L, 4_000L),
                // watched past: the next episode is offered
                "series:91" to Progress(0L, 0L, 3_000L, hidden = true)))

            // Runs the start task directly, so the rows are checked after it returns.
            AppStartupTask(app).run()

            val rows = tv.rows.values.associateBy { it.getAsString("internal_provider_id") }
            // This is an exact set. 77 was removed, 51 was left out, and 91 gave way to episode
            // 92.
            assertEquals(setOf("movie:50", "series:92"), rows.keys)
            val next = rows.getValue("movie:50")
            // watch_next_type 0 and 1 are the TV contract's continue and next types.
            assertEquals(listOf("Film", 0, 60_000, 600_000, 2_000L), listOf(next.getAsString("title"),
                next.getAsInteger("watch_next_type"), next.getAsInteger("last_playback_position_millis"),
                next.getAsInteger("duration_millis"), next.getAsLong("last_engagement_time_utc_millis")))
            val episode = rows.getValue("series:92")
            // The row title is the series name. The label's S1E1 becomes S1E2, and the season and
            // episode numbers are stored as strings.
            assertEquals(listOf("Show", 1, "Show · S1E2", "1", "2"), listOf(episode.getAsString("title"),
                episode.getAsInteger("watch_next_type"), episode.getAsString("episode_title"),
                episode.getAsString("season_display_number"), episode.getAsString("episode_display_number")))
            // A row's intent is the play link MainActivity takes: it hands on the row's item.
            MainActivity.handleDeepLink(Intent.parseUri(next.getAsString("intent_uri"), Intent.URI_INTENT_SCHEME))
            assertEquals("movie:50", DefaultLocal.DEFAULT_LOCAL.value)
            // Reset, because DEFAULT_LOCAL is a static that later tests would otherwise see.
            DefaultLocal.DEFAULT_LOCAL.value = null
        } finally {
            // In finally, so the server's port is released even when an assertion fails.
            panel.stop()
        }
    }
}
