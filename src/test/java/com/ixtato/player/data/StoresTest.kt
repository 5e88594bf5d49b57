/*
 * Runs each store the locator exposes through a save and read-back cycle. Each test writes through
 * AppSettings2, calls attach on the same application to build a new locator over the same files,
 * and then reads, edits and deletes through the new locator. Store contents persist across tests
 * in one process, so tests first reset the data they assert on, or delete what they added, or use
 * keys of their own. The last test exports a snapshot of several stores, clears those stores and
 * imports the snapshot again.
 */
package com.ixtato.player.data

import android.app.Application
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * One job a store, through the locator as App.onCreate creates it: what is saved is read back
 * after a new locator on the same files.
 */
@RunWith(RobolectricTestRunner::class)
class StoresTest {
    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun profilesKeepTheActiveOneAndTheEnabledSet() = runBlocking {
        val profiles = AppSettings2.profileRepository()
        // Starts from no profiles, so the list assertions below see only the two saved here.
        profiles.replaceProfiles(emptyList(), null, emptyList())
        val tv = Profile(label = "Home", host = "http://127.0.0.1:8080", username = "u", password = "p")
        val m3u = Profile(label = "List", host = "", username = "", password = "", kind = "m3u", m3uUrl = "http://127.0.0.1/get.php")
        // The first profile saved into the empty store returns true; the second, an M3U source,
        // returns false.
        assertTrue(profiles.saveProfile(tv))
        assertFalse(profiles.saveProfile(m3u))
        assertTrue(profiles.setChannelEnabled(m3u.id, true))
        // Gives tv a brand so that its removal can be shown below to drop the brand.
        AppSettings2.brandRepository().saveSettingsFor(tv.id, BrandConfig(appName = "Home TV"))

        AppSettings2.attach(app)
        val again = AppSettings2.profileRepository()
        // The merged list holds both profiles in the order they were saved.
        assertEquals(listOf(tv, m3u), again.mergeSyncedProfiles())
        // Saving the same M3U source again replaces the stored profile instead of adding one.
        val renamed = m3u.copy(id = "m3u-2", label = "List 2")
        again.saveProfile(renamed)
        assertEquals(listOf(tv, renamed), again.getProfiles())
        // Removing the active profile makes the first one left active and drops its brand.
        again.removeProfile(tv.id)
        assertEquals(renamed, again.findActiveProfile())
        // Loading the brand of the removed profile leaves the default BrandConfig.
        AppSettings2.brandRepository().loadSettings(tv.id)
        assertEquals(BrandConfig(), AppSettings2.brandRepository().collectSettings())
    }

    @Test
    fun recordingsAreScheduledAndKept() = runBlocking {
        val recordings = AppSettings2.recordingRepository()
        // The start times are 1,000 and 9,000 ms, and the last number in each is a duration in
        // minutes.
        val early = ScheduledRecording("s1", "http://127.0.0.1/live/u/p/1.ts", "News", null, 1_000L, 30)
        val late = ScheduledRecording("s2", "http://127.0.0.1/live/u/p/2.ts", "Film", null, 9_000L, 90)
        recordings.saveScheduled(early)
        recordings.saveScheduled(late)
        // A real file, so that deleting the recording can be shown to delete it from disk.
        val file = File(app.filesDir, "rec-1.ts").apply { writeText("ts") }
        recordings.saveRecording(Recording("r1", "News", file.path, null))

        AppSettings2.attach(app)
        val again = AppSettings2.recordingRepository()
        // Scheduled recordings come back latest start first: s2 at 9,000 before s1 at 1,000.
        assertEquals(listOf(late, early), again.getScheduledRecordings())
        assertEquals(listOf("r1"), again.recordingsFlow.first().map { it.id })
        again.deleteScheduled("s2")
        again.deleteRecording("r1")
        assertEquals(listOf(early), again.getScheduledRecordings())
        assertEquals(emptyList<Recording>(), again.recordingsFlow.first())
        assertFalse(file.exists())
        // Cleanup, so later tests see no leftover schedules.
        again.deleteScheduled("s1")
    }

    @Test
    fun remindersAreSavedAndDeletedById() = runBlocking {
        // In the future: the App's start drops reminders whose time has passed (AlarmScheduler.scheduleAll).
        val soon = System.currentTimeMillis() + 3_600_000L
        // Times 5 and 9 seconds past the one-hour mark keep both reminders in the future and in a
        // known order.
        val news = Reminder("n1", 7L, "live:7", "http://127.0.0.1/live/u/p/7.ts", "One", null, "News", soon + 5_000L)
        val film = Reminder("f1", 7L, "live:7", "http://127.0.0.1/live/u/p/7.ts", "One", null, "Film", soon + 9_000L)
        AppSettings2.reminderRepository().saveReminder(news)
        AppSettings2.reminderRepository().saveReminder(film)

        AppSettings2.attach(app)
        val again = AppSettings2.reminderRepository()
        // Reminders come back latest time first: film at soon + 9,000 before news at soon + 5,000.
        assertEquals(listOf(film, news), again.remindersFlow().first())
        again.deleteReminder("n1")
        assertEquals(listOf(film), again.remindersFlow().first())
        // Cleanup, so later tests see no leftover reminders.
        again.deleteReminder("f1")
    }

    @Test
    fun recentSearchesKeepTheNewestTen() = runBlocking {
        val recent = AppSettings2.recentRepository()
        // Cleared first, because earlier runs in the same process may have left searches behind.
        recent.clearSearches()
        // Eleven queries go in, one more than the store keeps, so the oldest, "query 1", is
        // dropped.
        for (i in 1..11) recent.addSearch("query $i")
        recent.addSearch("x")
        // Leading and trailing spaces are trimmed and the inner run of spaces collapses to one;
        // the letter case is kept, as "QUERY 5" shows.
        recent.addSearch("  QUERY   5 ")

        AppSettings2.attach(app)
        val stored = AppSettings2.recentRepository().recentSearches.first()
        // Newest first; "x" does not appear between "QUERY 5" and "query 11", so it is not stored.
        assertEquals(listOf("QUERY 5", "query 11", "query 10", "query 9"), stored.take(4))
        assertEquals(10, stored.size)
        assertFalse("query 1" in stored)
        AppSettings2.recentRepository().clearSearches()
        assertEquals(emptyList<String>(), AppSettings2.recentRepository().recentSearches.first())
    }

    @Test
    fun smbTargetIsSavedAndReadBack() = runBlocking {
        val nas = SmbConfig(enabled = true, host = "nas.local", share = "media", user = "u", pass = "p", path = "/rec/")
        AppSettings2.smbSettingsStore().saveSettings(nas)

        AppSettings2.attach(app)
        val loaded = AppSettings2.smbSettingsStore().loadSettings()
        assertEquals(nas, loaded)
        assertEquals("smb://nas.local/media/rec/a.ts", loaded.buildSmbUrl("a.ts"))
    }

    @Test
    fun favouritesToggleAndRecentsSkipCatchUp() = runBlocking {
        val lists = AppSettings2.userLists()
        val key = AppSettings2.scopedKey("lists", "v1")
        // Empties both lists under this key, so toggles start from nothing.
        lists.saveUserLists(key, emptyList(), emptyList())
        val five = MediaRef("live:5", "Five", null, "http://127.0.0.1/live/u/p/5.ts", "live")
        val film = MediaRef("movie:50", "Film", null, "http://127.0.0.1/movie/u/p/50.mkv", "movie")
        // updateFavorite toggles: five is added, film is added, and five is removed again, which
        // leaves only movie:50.
        lists.updateFavorite(key, five)
        lists.updateFavorite(key, film)
        lists.updateFavorite(key, five)
        // A catch-up entry is not kept in recents; the plain live entry after it is.
        lists.saveRecentItem(key, five.copy(type = "catchup"))
        lists.saveRecentItem(key, five)

        AppSettings2.attach(app)
        val again = AppSettings2.userLists()
        assertEquals(listOf("movie:50"), again.createFavoriteFlow(key).first().map { it.key })
        // watchFavorites gives only the keys of the favourites.
        assertEquals(setOf("movie:50"), again.watchFavorites(key).first())
        assertEquals(listOf(five), again.createRecentFlow(key).first())
    }

    @Test
    fun viewersOfAProfileKeepTheDefaultOne() = runBlocking {
        val kid = Viewer(id = "vkid", name = "Kid", isKids = true)
        AppSettings2.viewerRepository().saveViewers("viewers-p", listOf(kid))

        AppSettings2.attach(app)
        // The default viewer is listed first even though only the kid was saved.
        assertEquals(listOf(ViewerRepository.defaultViewer, kid), AppSettings2.viewerRepository().observeViewers("viewers-p").first())
    }

    @Test
    fun groupChangesAreStoredAndStamped() = runBlocking {
        val groups = AppSettings2.groupRepository()
        groups.saveGroups("groups-p", GroupOverride(order = listOf("a", "b", "c")))
        // OrderMover moves "a" to index 1 in a, b, c, which gives b, a, c; the update also stamps
        // a timestamp for the profile.
        groups.updateGroups(OrderMover(1, "a", listOf("a", "b", "c")), "groups-p")

        AppSettings2.attach(app)
        assertEquals(listOf("b", "a", "c"), AppSettings2.groupRepository().observeGroups("groups-p").first().order)
        assertTrue(AppSettings2.groupRepository().getGroupsTimestamp("groups-p") > 0L)
    }

    @Test
    fun backupRestoresEveryProfileIntoEmptyStores() = runBlocking {
        val tv = Profile(label = "Home", host = "http://127.0.0.1:8080", username = "u", password = "p")
        // One profile, made active and listed as the only enabled one.
        AppSettings2.profileRepository().replaceProfiles(listOf(tv), tv.id, listOf(tv.id))
        val kid = Viewer(id = "vkid", name = "Kid", isKids = true)
        AppSettings2.viewerRepository().saveViewers(tv.id, listOf(kid))
        // Lists, progress and home rows are keyed per viewer of the profile, so the snapshot has
        // to carry this scoped key.
        val kidKey = AppSettings2.scopedKey(tv.id, kid.id)
        val film = MediaRef("movie:50", "Film", null, "http://127.0.0.1/movie/u/p/50.mkv", "movie", at = 7L)
        AppSettings2.userLists().saveUserLists(kidKey, listOf(film), emptyList())
        AppSettings2.progressRepository().saveProgressMap(kidKey, mapOf("movie:50" to Progress(60_000L, 600_000L, 9L)))
        AppSettings2.homeStore().saveHome(kidKey, listOf(HomeRow("r1", "My list", "favorites")))
        AppSettings2.groupRepository().saveGroups(tv.id, GroupOverride(hidden = setOf("10")))
        // The snapshot is taken before the stores are cleared and is kept in memory only.
        val snapshot = SettingsBackup.exportSnapshot()

        // Empties every store the import refills, so each assertion below can only pass through
        // the imported data.
        for (store in listOf(app.dataStore, app.viewerStore, app.progressStore, app.groupStore, app.homeStore)) {
            store.edit { it.clear() }
        }
        // A new locator over the cleared files, so no cached values can answer for the import.
        AppSettings2.attach(app)
        SettingsBackup.importSnapshot(snapshot)

        assertEquals(listOf(tv), AppSettings2.profileRepository().getProfiles())
        assertEquals(listOf(ViewerRepository.defaultViewer, kid), AppSettings2.viewerRepository().observeViewers(tv.id).first())
        assertEquals(listOf(film), AppSettings2.userLists().createFavoriteFlow(kidKey).first())
        assertEquals(Progress(60_000L, 600_000L, 9L), AppSettings2.progressRepository().getProgress(kidKey, "movie:50"))
        assertEquals(listOf(HomeRow("r1", "My list", "favorites")), AppSettings2.homeStore().observeHome(kidKey).first())
        assertEquals(setOf("10"), AppSettings2.groupRepository().observeGroups(tv.id).first().hidden)
    }
}
