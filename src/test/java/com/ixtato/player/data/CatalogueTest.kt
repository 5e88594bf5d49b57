/*
 * Runs the catalogue layer end to end against the stub panel. The fixtures hold two live
 * categories with one channel each, one film, one single-episode series and three guide entries
 * placed around the current time. Storage goes through the global AppSettings2 locator, so tests
 * that need a profile first make it the only active one. The tests cover direct sync and its
 * change detection, playlist profiles synced by the WorkManager workers, search, now/next and
 * guide import, pushing and pulling app state, and the home rows and hero picks.
 */
package com.ixtato.player.data

import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import com.ixtato.player.work.EpgRefreshWorker
import com.ixtato.player.work.LibrarySyncWorker
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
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

/** The provider catalogue against the stub panel, through the locator as App.onCreate attaches it. */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer
    /**
     * Epoch seconds; all guide start and stop times below are offsets from this value.
     */
    private val now = System.currentTimeMillis() / 1000

    @Before
    fun start() {
        val dir = tmp.root
        File(dir, "users.json").writeText("""[{"username":"ann","password":"pw","status":"Active"}]""")
        File(dir, "categories.json").writeText("""{"live":[{"category_id":"1","category_name":"News"},{"category_id":"2","category_name":"Sport"}],
            "vod":[{"category_id":"10","category_name":"Films"}],"series":[{"category_id":"20","category_name":"Drama"}]}""")
        File(dir, "live.json").writeText("""[{"stream_id":5,"name":"Five","category_id":"1","epg_channel_id":"five"},
            {"stream_id":6,"name":"Six","category_id":"2","epg_channel_id":"six"}]""")
        // The plot and year are read back later by the hero test.
        File(dir, "vod.json").writeText("""[{"stream_id":50,"name":"Film One","category_id":"10","container_extension":"mkv","plot":"A plot","year":"2020"}]""")
        File(dir, "series.json").writeText("""[{"series_id":9,"name":"Show","category_id":"20","episodes":[{"id":"91","season":1,"episode_num":1,"title":"A"}]}]""")
        // Channel six's "Match" is the current programme. The search test finds it, and the
        // guide-id swap test moves it to channel Five.
        File(dir, "epg.json").writeText("""[{"channel":"five","start":${now - 600},"stop":${now + 600},"title":"Now on"},
            {"channel":"five","start":${now + 600},"stop":${now + 1200},"title":"Next up"},
            {"channel":"six","start":${now - 60},"stop":${now + 3000},"title":"Match"}]""")
        panel = PanelServer(PanelData(dir)).start()
    }

    @After
    fun stop() = panel.stop()

    private fun xtream() = Profile(label = "Panel", host = panel.baseUrl, username = "ann", password = "pw")

    /**
     * This profile has no host or credentials and reads its list from the stub's playlist output.
     * Its categories come back as the lowercased group names "news", "sport", "films" and "drama".
     */
    private fun m3u() = Profile(label = "List", host = "", username = "", password = "", kind = "m3u",
        m3uUrl = "${panel.baseUrl}get.php?username=ann&password=pw&type=m3u_plus")

    /** Saves [profile] as the only, active one, as the sign-in does, and runs [worker] as WorkManager would. */
    private suspend fun <W : ListenableWorker> runWorker(profile: Profile, worker: Class<W>): ListenableWorker.Result {
        AppSettings2.profileRepository().replaceProfiles(listOf(profile), profile.id, listOf(profile.id))
        // startWork returns a future; get() blocks until the worker finishes, which is acceptable
        // inside runBlocking.
        return TestListenableWorkerBuilder.from(RuntimeEnvironment.getApplication(), worker).build().startWork().get()
    }

    @Test
    fun loginThenTheCatalogueLandsInTheDatabase() = runBlocking {
        val repo = XtreamCatalogRepository(xtream())
        assertEquals("Active", repo.handshake().userInfo?.status)
        CatalogSync.syncCatalog(repo, force = false, quiet = false)

        val dao = AppSettings2.catalogDao()
        val pid = repo.profile.id
        assertEquals(listOf("Five", "Six"), ChannelListLoader(dao, "", pid, null).load().map { it.name })
        assertEquals(listOf("Films"), CategoryLoadCoroutine(dao, pid, "vod")().map { it.name })
        assertEquals(listOf("A plot"), dao.getVodList(pid, "10").map { it.plot })
        assertEquals(listOf("Show"), dao.getSeriesList(pid, "20").map { it.name })
        assertEquals(PrewarmStatus(1, 1, false), AppSettings2.prewarmStatus().value)
        // The live URL is base URL + live/<user>/<password>/<id>.ts.
        assertEquals("${panel.baseUrl}live/ann/pw/5.ts", repo.getLiveUrl(5))
    }

    @Test
    fun theBundleIsImportedAgainOnlyWhenThePanelCatalogueChangesOrWhenForced() = runBlocking {
        val repo = XtreamCatalogRepository(xtream())
        val dao = AppSettings2.catalogDao()
        fun names() = ChannelListLoader(dao, "", repo.profile.id, null).load().map { it.name }
        CatalogSync.syncCatalog(repo, force = false, quiet = true)
        // Deleting channel 6 behind the sync's back shows whether the next sync imports again.
        dao.dbHelper.writableDatabase.delete("channels", "stream_id=6", null)

        // The panel has not changed and force is false, so the row stays missing, which shows the
        // import was skipped.
        CatalogSync.syncCatalog(repo, force = false, quiet = true)
        assertEquals(listOf("Five"), names())
        // force=true imports again regardless, and channel 6 comes back.
        CatalogSync.syncCatalog(repo, force = true, quiet = true)
        assertEquals(listOf("Five", "Six"), names())
        // Replacing stream 6 with 7 on the panel changes its catalogue, so even a non-forced sync
        // imports again.
        File(tmp.root, "live.json").writeText("""[{"stream_id":5,"name":"Five","category_id":"1"},{"stream_id":7,"name":"Seven","category_id":"2"}]""")
        CatalogSync.syncCatalog(repo, force = false, quiet = true)
        assertEquals(listOf("Five", "Seven"), names())
    }

    @Test
    fun anM3uProfileSyncsFromItsPlaylist() = runBlocking {
        assertEquals(ListenableWorker.Result.success(), runWorker(m3u(), LibrarySyncWorker::class.java))

        val repo = AppSettings2.activeRepository()!!
        val dao = AppSettings2.catalogDao()
        val channels = ChannelListLoader(dao, "", repo.profile.id, null).load()
        assertEquals(listOf("Five", "Six"), channels.map { it.name })
        // The category ids are the playlist's lowercased group names, not the panel's numeric ids.
        assertEquals(listOf("news", "sport"), channels.map { it.categoryId })
        assertEquals("${panel.baseUrl}live/ann/pw/5.ts", repo.getLiveUrl(channels[0].streamId))
        // The series episode arrives as a VOD entry named "Show S1E1" under "drama".
        assertEquals(listOf("Film One", "Show S1E1"), dao.getVodList(repo.profile.id, "films").map { it.name } +
            dao.getVodList(repo.profile.id, "drama").map { it.name })
    }

    @Test
    fun searchFindsTitlesAndProgrammes() = runBlocking {
        val repo = XtreamCatalogRepository(xtream())
        assertEquals(listOf("Film One"), repo.searchXtream("film", "vod").vod.map { it.name })
        // The padded " mat " still matches "Match" case-insensitively, while the single letter "m"
        // returns nothing.
        assertEquals(listOf("Match"), repo.searchGuide(" mat ").map { it.title })
        assertEquals(emptyList<Any>(), repo.searchGuide("m"))

        val offline = XtreamCatalogRepository(m3u())
        // The playlist profile must be refreshed first; afterwards "SIX" finds "Six" from local
        // data with an empty type.
        offline.refreshCatalog(force = false)
        assertEquals(listOf("Six"), offline.searchXtream("SIX", "").live.map { it.name })
    }

    @Test
    fun nowAndNextThenTheXmltvImport() = runBlocking {
        // Now/next for stream 5 comes straight from the panel, with no sync before it.
        val nowNext = XtreamCatalogRepository(xtream()).lazyStore.getNowAndNext(5)
        assertEquals("Now on" to "Next up", nowNext.now?.title to nowNext.next?.title)

        val playlist = m3u()
        runWorker(playlist, LibrarySyncWorker::class.java)
        assertEquals(ListenableWorker.Result.success(), runWorker(playlist, EpgRefreshWorker::class.java))
        val repo = AppSettings2.activeRepository()!!
        val dao = AppSettings2.catalogDao()
        val five = ChannelListLoader(dao, "", repo.profile.id, null).load().first { it.name == "Five" }
        assertEquals(listOf("Now on", "Next up"), EpgQuery(dao, repo.profile.id, five.streamId).map { it.title })
        // The next library sync, which brings no guide for an M3U playlist, keeps the imported one.
        runWorker(playlist, LibrarySyncWorker::class.java)
        assertEquals(listOf("Now on", "Next up"), EpgQuery(dao, repo.profile.id, five.streamId).map { it.title })
    }

    @Test
    fun aChannelWhoseGuideIdChangedTakesItsNewGuideAtTheNextSync() = runBlocking {
        val playlist = m3u()
        runWorker(playlist, LibrarySyncWorker::class.java)
        // Swaps the guide ids of channels 5 and 6.
        File(tmp.root, "live.json").writeText("""[{"stream_id":5,"name":"Five","category_id":"1","epg_channel_id":"six"},
            {"stream_id":6,"name":"Six","category_id":"2","epg_channel_id":"five"}]""")
        // As at a later start: a new client, which reads the playlist again.
        AppSettings2.setRepository(XtreamCatalogRepository(playlist))
        runWorker(playlist, LibrarySyncWorker::class.java)
        assertEquals(ListenableWorker.Result.success(), runWorker(playlist, EpgRefreshWorker::class.java))
        val repo = AppSettings2.activeRepository()!!
        val dao = AppSettings2.catalogDao()
        val five = ChannelListLoader(dao, "", repo.profile.id, null).load().first { it.name == "Five" }
        // Five now shows six's old guide, "Match", so its guide link was replaced and not kept.
        assertEquals(listOf("Match"), EpgQuery(dao, repo.profile.id, five.streamId).map { it.title })
    }

    @Test
    fun appStateIsPushedThenTheServerStateIsApplied() = runBlocking {
        val profile = xtream()
        AppSettings2.profileRepository().replaceProfiles(listOf(profile), profile.id, listOf(profile.id))
        val pid = profile.id
        AppSettings2.viewerRepository().saveViewers(pid, listOf(Viewer(id = "vkid", name = "Kid", isKids = true)))
        val five = MediaRef("live:5", "Five", null, "${panel.baseUrl}live/ann/pw/5.ts", "live")
        AppSettings2.userLists().saveUserLists(pid, emptyList(), emptyList())
        AppSettings2.userLists().updateFavorite(pid, five)
        // The position is 60 seconds of a 600-second film.
        AppSettings2.progressRepository().saveProgressWithDuration(60_000L, 600_000L, pid, "movie:50")
        AppSettings2.groupRepository().updateGroups({ it.copy(hidden = setOf("2")) }, pid)
        val home = AppSettings2.scopedKey(pid, "")
        AppSettings2.homeStore().saveHome(home, listOf(HomeRow("n", "News", "live_cat", "1")))
        val repo = XtreamCatalogRepository(profile)
        // Pushes the local viewers, favourites, progress, hidden groups and home rows.
        assertEquals(true, AppStateSync.syncAppState(repo, force = true, skipIfFresh = false))
        val pushed = System.currentTimeMillis()

        // Another device of the account sees what was pushed and adds a favourite for the kid.
        val other = XtreamCatalogRepository(profile).syncAppState(
            """{"favourites":[{"viewer_key":"vkid","item_key":"movie:50","payload":{"key":"movie:50","title":"Film One","type":"movie","at":5}}]}""")
        assertEquals(setOf("", "vkid"), other.viewers.map { it.viewer_key }.toSet())
        assertEquals(listOf("live:5"), other.favourites.filter { it.viewer_key == "" }.map { it.item_key })
        assertEquals(listOf(60_000L), other.progress.map { it.position_ms })
        assertEquals(setOf("groups", "home"), other.docs.map { it.kind }.toSet())

        // This second sync pulls the other device's favourite into the kid's scoped list.
        assertEquals(true, AppStateSync.syncAppState(repo, force = true, skipIfFresh = false))
        val kid = AppSettings2.userLists().createFavoriteFlow(AppSettings2.scopedKey(pid, "vkid")).first()
        assertEquals(listOf("movie:50" to "Film One"), kid.map { it.key to it.title })
        assertEquals(listOf("live:5"), AppSettings2.userLists().createFavoriteFlow(pid).first().map { it.key })
        // The pulled progress keeps the time the panel stamped it with (in seconds), not the pull's.
        assertTrue(AppSettings2.progressRepository().getProgress(home, "movie:50")!!.updatedAt <= pushed)
        // The home layout comes back with its rows' categories (pushed as "cat_id").
        assertEquals(listOf("1"), AppSettings2.homeStore().observeHome(home).first()!!.map { it.catId })
    }

    @Test
    fun popularRowsAndHeroPicksOnceTheCatalogueIsIn() = runBlocking {
        val repo = XtreamCatalogRepository(xtream())
        val home = AppSettings2.homeStore()
        val key = AppSettings2.profileKey(repo.profile.id)
        home.saveHome(key, listOf(HomeRow("c", "Continue", "continue"), HomeRow("n", "News", "live_cat", "1")))
        // Before the catalogue is synced, the call leaves the two saved rows unchanged.
        home.showIntroIfNeeded(repo)
        assertEquals(2, home.observeHome(key).first()?.size)
        CatalogSync.syncCatalog(repo, force = false, quiet = true)
        // Once the catalogue is in, the popular rows come in once, after "continue".
        home.showIntroIfNeeded(repo)
        // Removing popular_series and calling again does not add it back, so the popular rows are
        // added only once.
        home.saveHome(key, home.observeHome(key).first()!!.filter { it.kind != "popular_series" })
        home.showIntroIfNeeded(repo)
        assertEquals(listOf("continue", "popular_movies", "live_cat"), home.observeHome(key).first()?.map { it.kind })

        // One pick per kind, film first, then series.
        val picks = HeroRepository.fetchPicks(repo)
        assertEquals(listOf("movie:50", "series:9"), picks.map { it.key })

        val film = HeroRepository.fetchHero(repo, picks[0])
        assertEquals("A plot" to "2020", film.plot to film.year)
        assertEquals(true, film.complete)
        // fetchHero stores its complete result, and getCachedHero returns an equal one.
        assertEquals(film, HeroRepository.getCachedHero(repo.profile.id, picks[0]))
    }
}
