package app.root

import com.ixtato.player.R
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.view.doOnPreDraw
import androidx.navigation.NavController
import app.account.SettingsView
import app.home.ModeLoader
import app.home.AppStarter
import app.player.ui2.LiveRoute
import app.sports.SportsView
import app.guide.SearchHitHandler
import app.guide.SearchPanel
import app.guide.disposeEffect
import com.ixtato.player.data.CategoryRepository
import com.ixtato.player.data.GroupOverride
import com.ixtato.player.data.ItemFilters
import com.ixtato.player.data.PlaylistCatalogDao
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import app.player.ui4.RecordingsView
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.StreamItem
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navOptions
import app.navigation.NavLambda
import app.navigation.NavRouteContent
import app.licence.showLicenceVerdict
import com.ixtato.player.licence.LicenceGate
import app.signin.SignInScreen
import app.navigation.licenceExpiryEffect
import app.navigation.licenceGateEffect
import app.navigation.pendingChannelEffect
import app.navigation.resumeLastChannelEffect
import app.navigation.startDestinationEffect
import app.startup.PendingChannel
import app.theme.ThemeColors
import com.ixtato.player.licence.LicenceVerdict
import app.navigation.PlayItemAction
import app.navigation.OpenDetailsFunction
import app.util.PlayerUtils
import app.navigation.PlaybackRouteContent
import player.PlayerScreen

/**
 * The root of MainActivity's screen: the NavHost of the graph that NavGraphLambda (opcode 0) builds, started at
 * the route that [startDestinationEffect] picks, with the start effects of StartupEffects.kt running beside it.
 */
object RootScreen {
    @JvmStatic
    @Composable
    fun Content() {
        val navController = rememberNavController()
        val start = remember { mutableStateOf<String?>(null) }
        val ready = remember { mutableStateOf(false) }
        val verdict = remember { mutableStateOf<LicenceVerdict?>(null) }
        val resumeHandled = remember { mutableStateOf(false) }
        LaunchedEffect(Unit, block = startDestinationEffect(start))
        LaunchedEffect(Unit, block = licenceGateEffect(ready, verdict, navController))
        Box(Modifier.fillMaxSize().background(ThemeColors.Background)) {
            val startRoute = start.value ?: return@Box
            // Where the gate applies, a verdict that does not allow playing shows its licence screen instead of the routes.
            verdict.value?.takeUnless { LicenceGate.allowsPlayback(it) }?.let { blocked ->
                showLicenceVerdict(blocked) { verdict.value = AppSettings2.licenceRepository().verdict.value }
                return@Box
            }
            NavHost(
                navController, startRoute,
                enterTransition = { NavLambda(6).invoke(this) as EnterTransition },
                exitTransition = { NavLambda(8).invoke(this) as ExitTransition },
                popEnterTransition = { NavLambda(9).invoke(this) as EnterTransition },
                popExitTransition = { NavLambda(10).invoke(this) as ExitTransition },
            ) {
                // The routes of NavGraphLambda (opcode 0), which builds only once the screens its other opcodes
                // show are in; their contents come with their screens.
                composable("onboarding") { SignInScreen(false) { navController.navigate("home", navOptions { NavLambda(18).invoke(this) }) } }
                composable("onboarding-code") { SignInScreen(true) { navController.navigate("home", navOptions { NavLambda(18).invoke(this) }) } }
                composable("home") { HomeRoute(navController, rememberSaveable { mutableStateOf("HOME") }, rememberSaveable { mutableStateOf(false) }) }
                composable("movie/{id}?src={src}", listOf(navArgument("id") { NavLambda(1).invoke(this) }, navArgument("src") { NavLambda(2).invoke(this) })) { PlaybackRouteContent(navController, remember(navController) { PlayItemAction(navController) }, 0)(this, it) }
                composable("series/{id}?src={src}", listOf(navArgument("id") { NavLambda(3).invoke(this) }, navArgument("src") { NavLambda(4).invoke(this) })) { PlaybackRouteContent(navController, remember(navController) { PlayItemAction(navController) }, 1)(this, it) }
                composable("add-source/{pid}", listOf(navArgument("pid") { NavLambda(5).invoke(this) })) { NavRouteContent(navController, 0)(this, it) }
                composable("player") { PlayerScreen({}, { navController.popBackStack() }, {}, {}, { navController.popBackStack() }) }
                composable("multiview") { }
            }
        }
        val entry by navController.currentBackStackEntryAsState()
        val route = entry?.destination?.route
        LaunchedEffect(route, block = licenceExpiryEffect(route, navController))
        LaunchedEffect(route, block = resumeLastChannelEffect(route, navController, resumeHandled))
        LaunchedEffect(route, PendingChannel.url, block = pendingChannelEffect(route, navController))
    }

    /**
     * The `home` route: the screen of the sidebar tab in [section] (ProviderLambda(9)'s state, the start page that
     * [ModeLoader] reads once, HOME unless the setting picks live, films or series). Each screen is a View with its
     * own sidebar, whose tabs set [section]: HOME the home rows, LIVE the live screen (CATCHUP in its catch-up mode), SETTINGS, SPORTS and RECORDINGS
     * theirs (a sports card plays its channel on the player route).
     */
    @JvmStatic
    @Composable
    fun HomeRoute(navController: NavController, section: MutableState<String>, loaded: MutableState<Boolean>) {
        // The home screen sets the active playlist (AppStarter), then the start page is read; the tabs show after.
        LaunchedEffect(Unit) { AppStarter.initialize(); ModeLoader(loaded, section) }
        if (!loaded.value) return
        val context = LocalContext.current
        val accentColor = MaterialTheme.colorScheme.primary.toArgb()
        // The settings' "Add source" row hands "__add_source__" on: the add-source route of the active profile.
        val scope = androidx.compose.runtime.rememberCoroutineScope()
        val onSelectTab: (String) -> Unit = { if (it == "__add_source__") scope.launch { app.navigation.AddSourceLauncher(navController).run() } else section.value = it }
        if (section.value == "LIVE") {
            LiveRoute(navController, false, onSelectTab)
            return
        }
        if (section.value == "CATCHUP") {
            LiveRoute(navController, true, onSelectTab)
            return
        }
        // HOME is PlayerUtils.HomeScreen's view (the rows and hero of the active playlist): a card plays on the
        // player route, a film or series opens its detail route.
        if (section.value == "HOME") {
            val client = AppSettings2.activeRepository() ?: return
            PlayerUtils.HomeScreen(client, remember(navController) { PlayItemAction(navController) },
                remember(navController) { OpenDetailsFunction(navController, 0) },
                remember(navController) { OpenDetailsFunction(navController, 1) }, onSelectTab)
            return
        }
        // The other tabs are their screens, each shown once it is built.
        val view: View = remember(section.value) {
            when (section.value) {
                "SETTINGS" -> SettingsView(context, accentColor, onSelectTab)
                "SPORTS" -> AppSettings2.activeRepository()?.let { client ->
                    SportsView(context, client, accentColor, { stream ->
                        PlayItemAction(navController)(StreamItem("live:" + stream.streamId, stream.name, client.profile.sizedImageUrl(160, stream.icon), client.getLiveUrl(stream.streamId), "live"))
                    }, onSelectTab)
                }
                "SEARCH" -> AppSettings2.activeRepository()?.let { client -> searchPanel(context, accentColor, client, navController, onSelectTab) }
                "VOD", "SERIES" -> AppSettings2.activeRepository()?.let { client -> browseScreen(context, accentColor, client, section.value, navController, onSelectTab) }
                "RECORDINGS" -> RecordingsView(context, accentColor, { item -> PlayItemAction(navController)(item as StreamItem) }, { tab -> onSelectTab(tab as String) })
                else -> null
            }
        } ?: return
        DisposableEffect(view) {
            // The focus goes into the new screen once the window is laid out, where the layout took it back to the
            // Compose host (the live screen, leaving with its mini-player, lays the window out again).
            view.doOnPreDraw { if (!view.hasFocus()) view.requestFocus() }
            onDispose {
                (view as? SettingsView)?.release()
                (view as? SportsView)?.release()
                (view as? RecordingsView)?.release()
            }
        }
        if (view is SearchPanel) DisposableEffect(view, view.disposeEffect())
        if (view is app.ui.BrowseScreen) {
            // The viewer's favourites are marked on the posters (LoadFavsCoroutine hands the set on), and each poster's
            // bar shows how much of it was watched.
            val favs = remember(view) { mutableStateOf(emptySet<String>()) }
            LaunchedEffect(view) {
                val key = AppSettings2.profileKey(AppSettings2.activeRepository()?.profile?.id ?: return@LaunchedEffect)
                launch { AppSettings2.progressRepository().progressFlow(key).collect { p -> view.onItemSelected = { p[it]?.fraction() ?: 0f }; view.itemAdapter.notifyDataSetChanged() } }
                AppSettings2.userLists().watchFavorites(key).collect { favs.value = it }
            }
            LaunchedEffect(view, favs.value, block = app.ui.LoadFavsCoroutine(view, favs, null) as suspend CoroutineScope.() -> Unit)
        }
        // Back as on the home and settings screens: from the screen to its rail's own tab, from the rail to live TV.
        val rail = when (view) { is app.ui.BrowseScreen -> view.sidebar; is SportsView -> view.sidebar; is RecordingsView -> view.sidebar; is SearchPanel -> view.sidebar; else -> null }
        BackHandler(rail != null) { if (rail!!.findFocus() != null) onSelectTab("LIVE") else rail.focusTab(rail.selectedTab) }
        key(view) {
            AndroidView(factory = { view }, modifier = Modifier.fillMaxSize())
        }
    }

    /**
     * The VOD and SERIES tabs: the browse screen over the active playlist's film or series categories (the
     * panel's lists, a search filters the whole list by name); a poster opens its film or series route.
     */
    private fun browseScreen(context: android.content.Context, accentColor: Int, client: com.ixtato.player.data.XtreamCatalogRepository,
                             tab: String, navController: NavController, onSelectTab: (String) -> Unit): app.ui.BrowseScreen {
        val series = tab == "SERIES"
        val pid = client.profile.id
        val accounts = java.util.concurrent.atomic.AtomicReference(listOf(client))
        val ofTab: (StreamItem) -> Boolean = { if (series) ItemFilters.isSeries(it, AppSettings2.hideAdult) else ItemFilters.isMovie(it, AppSettings2.hideAdult) }
        val poster: (StreamItem) -> app.ui.PosterItem = { ref ->
            app.ui.PosterItem(if (ref.seriesId > 0) ref.seriesId else ref.key.substringAfter(":").toLongOrNull() ?: 0L, ref.title, ref.icon, ref.key, ref.src)
        }
        // The favourites and continue-watching pseudo-categories, then a category of the group's playlist that its
        // key names: the local catalogue first, then the panel (a merged "m:" category is only local).
        val load: suspend (String?) -> List<app.ui.PosterItem> = { key ->
            when (key) {
                "__fav__" -> AppSettings2.userLists().createFavoriteFlow(AppSettings2.profileKey(pid)).first().filter(ofTab).map(poster)
                "__continue__" -> app.ui.content.SeriesEncoderBase.continueItems(pid).map { it.ref }.filter(ofTab).map(poster)
                else -> {
                    val parsed = key?.let { CategoryRepository.parseKey(it) }
                    val repo = parsed?.let { p -> accounts.get().firstOrNull { it.profile.id == p.first } } ?: client
                    val id = parsed?.second ?: key
                    val src = CategoryRepository.groupKeyFor(accounts.get(), repo)
                    val remote = id?.startsWith(PlaylistCatalogDao.MERGE_KEY_PREFIX) != true
                    if (series) (id?.let { AppSettings2.catalogDao().getSeriesList(repo.profile.id, it) }.orEmpty()
                        .ifEmpty { if (remote) repo.fetchSeries(id) else emptyList() }).map {
                        app.ui.PosterItem(it.seriesId, it.name, repo.profile.sizedImageUrl(300, it.cover), "series:${it.seriesId}", src,
                            year = it.releaseDate?.trim()?.take(4)?.toIntOrNull() ?: 0, rating = it.rating?.toFloatOrNull() ?: 0f)
                    } else (id?.let { AppSettings2.catalogDao().getVodList(repo.profile.id, it) }.orEmpty()
                        .ifEmpty { if (remote) repo.fetchRemoteVodStreams(id) else emptyList() }).map {
                        app.ui.PosterItem(it.streamId, it.name, repo.profile.sizedImageUrl(300, it.icon), "movie:${it.streamId}", src,
                            year = it.year ?: 0, rating = it.rating?.toFloatOrNull() ?: 0f)
                    }
                }
            }
        }
        val open = OpenDetailsFunction(navController, if (series) 1 else 0)
        val holders = arrayOfNulls<app.ui.BrowseScreen>(1)
        val pending = java.util.concurrent.ConcurrentHashMap<String, Pair<String?, app.ui.PosterItem?>>()
        return app.ui.BrowseScreen(context, accentColor, tab, context.getString(if (series) R.string.nav_series else R.string.nav_movies),
            { app.ui.CategoryListLoader(client, series, pid, context, accounts).load() }, { id -> load(id) },
            { query -> load(null).filter { it.name.contains(query, ignoreCase = true) }.take(60) },
            { item -> open(item.id, item.src) },
            { item -> holders[0]!!.scope.launch { app.ui.NextItemLauncher(holders, item, holders[0]!!.scope, client, pid).run() } },
            {}, onSelectTab, {}, { item -> holders[0]!!.scope.launch { AppSettings2.progressRepository().hideProgress(AppSettings2.profileKey(pid), item.key); holders[0]!!.refreshCategory("__continue__", null) } },
            { item -> app.ui.ProfileActionHandler(context, holders[0]!!.scope, holders, pid, pending, 0)(item) },
            setOf("__continue__")).also { holders[0] = it }
    }

    /**
     * The SEARCH tab: the search panel of the active playlist. A film or series hit opens its route, a channel
     * plays on the player route, a programme on now tunes its channel and a later one gets a reminder; a locked
     * channel waits for the parental PIN (the panel's PIN and group overrides are read once, as the live screen does).
     */
    private fun searchPanel(context: android.content.Context, accentColor: Int, client: com.ixtato.player.data.XtreamCatalogRepository,
                            navController: NavController, onSelectTab: (String) -> Unit): SearchPanel {
        val pin = mutableStateOf("")
        val overrides = mutableStateOf(GroupOverride())
        val parked = mutableStateOf<(() -> Unit)?>(null)
        AppSettings2.scope.launch {
            pin.value = runCatching { AppSettings2.settings().readSettings().getEffectiveParentalPin() }.getOrDefault("")
            overrides.value = runCatching { AppSettings2.groupRepository().observeGroups(client.profile.id).first() }.getOrNull() ?: GroupOverride()
        }
        lateinit var panel: SearchPanel
        val onHit: (app.guide.SearchHit) -> Unit = { hit ->
            SearchHitHandler({ id, src -> navController.navigate("movie/$id?src=${src.orEmpty()}") },
                { id, src -> navController.navigate("series/$id?src=${src.orEmpty()}") },
                client, pin, overrides, parked, panel.scope, PlayItemAction(navController), context)(hit)
        }
        panel = SearchPanel(context, accentColor, client.profile.id, { _, _ -> }, onHit, onSelectTab, { _, _ -> })
        return panel
    }
}
