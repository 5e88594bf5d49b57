package com.ixtato.player.data

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.net.Uri
import app.navigation.SettingsApplier
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * The app-wide service locator. App.onCreate creates it through [attach]; it owns the app's
 * coroutine scope, the stores and repositories it hands out, the server clock and the playback
 * settings that [SettingsApplier] copies from every settings snapshot.
 */
object AppSettings2 {

    /** The application context, set by [attach]. */
    @JvmStatic
    lateinit var context: Context
        private set

    /** The app's scope: it lives as long as the process, and one failed job cancels no other. */
    @JvmStatic
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * The stores and repositories of one attached application, each made when first asked for.
     * Their DataStores and database are process-wide, so a later [attach] hands out new
     * repositories over the same files.
     */
    private class Stores(app: Context) {
        val settings by lazy { AppSettings(app) }
        val brand by lazy { PlayerSettings(app) }
        val profiles by lazy { ProfileRepository(app) }
        val recordings by lazy { RecordingRepository(app) }
        val reminders by lazy { ReminderRepository(app) }
        val recentSearches by lazy { RecentSearchRepository(app) }
        val smb by lazy { SmbSettingsStore(app) }
        val catalogDb by lazy { PlaylistCatalogDao(app) }
        val contentCache by lazy { ContentCache(app, scope) }
        val licence by lazy { com.ixtato.player.licence.LicenceRepository(LicenceRepository2(app)) }
        val viewers by lazy { ViewerRepository(app, profiles) }
        val userLists by lazy { UserListRepository(app) }
        val progress by lazy { ProgressRepository(app) }
        val groups by lazy { GroupRepository(app) }
        val home by lazy { HomeDataRepository(app) }
        val webHistory by lazy { LibraryRepository(app) }
    }

    private lateinit var stores: Stores

    /**
     * Creates the stores on the application's files, applies each settings snapshot, migrates a
     * legacy PIN and starts the app-state sync's polling of the active client.
     */
    @JvmStatic
    fun attach(app: Application) {
        context = app
        stores = Stores(app)
        scope.launch { settings().settingsFlow.collect(SettingsApplier.INSTANCE) }
        scope.launch { runParentalPinMigration() }
        AppStateSync.startPolling(scope) { activeRepository() }
    }

    /** The settings store (DataStore `ixtato_settings`). */
    @JvmStatic
    fun settings(): AppSettings = stores.settings

    /** The brand store (DataStore `ixtato_brand`). */
    @JvmStatic
    fun brandRepository(): PlayerSettings = stores.brand

    /** The profiles (playlists) and which of them are active and enabled (DataStore `ixtato_profiles`). */
    @JvmStatic
    fun profileRepository(): ProfileRepository = stores.profiles

    /** Drops what is kept per playlist once its profile is removed: its stored brand and the clients built from it. */
    @JvmStatic
    suspend fun onProfileRemoved(id: String) {
        stores.brand.readSettingsOnIo(id)
        resetCaches()
    }

    /** Completed and scheduled recordings (DataStore `ixtato_recordings`). */
    @JvmStatic
    fun recordingRepository(): RecordingRepository = stores.recordings

    /** Programme reminders (DataStore `ixtato_reminders`). */
    @JvmStatic
    fun reminderRepository(): ReminderRepository = stores.reminders

    /** The recent search queries (DataStore `ixtato_search`). */
    @JvmStatic
    fun recentRepository(): RecentSearchRepository = stores.recentSearches

    /** Where recordings go on a SMB share (DataStore `ixtato_smb`). */
    @JvmStatic
    fun smbSettingsStore(): SmbSettingsStore = stores.smb

    /** The viewers (sub-profiles) of each profile and the active one (DataStore `ixtato_viewers`). */
    @JvmStatic
    fun viewerRepository(): ViewerRepository = stores.viewers

    /** Favourites and recently watched items per profile key (DataStore `ixtato_profiles`). */
    @JvmStatic
    fun userLists(): UserListRepository = stores.userLists

    /** Watch progress per profile key (DataStore `ixtato_progress`). */
    @JvmStatic
    fun progressRepository(): ProgressRepository = stores.progress

    /** Hidden, renamed, ordered and restricted categories and channels per profile (DataStore `ixtato_groups`). */
    @JvmStatic
    fun groupRepository(): GroupRepository = stores.groups

    /** The home row layout per profile key (DataStore `ixtato_home`). */
    @JvmStatic
    fun homeStore(): HomeDataRepository = stores.home

    /** The scoped lists the server keeps for the web player (DataStore `ixtato_web_recents`). */
    @JvmStatic
    fun webHistory(): LibraryRepository = stores.webHistory

    // ---- The active viewer (sub-profile) of the active profile, set by ProgressCollector ----

    @JvmStatic var activeViewerId: String = ""
    @JvmStatic var kidsMode: Boolean = false

    /**
     * The key of a profile's per-viewer data (favourites, recents, progress). The default viewer,
     * whose id is blank, keeps the profile-wide data under the profile id itself.
     */
    @JvmStatic
    fun scopedKey(pid: String, viewerId: String): String = if (viewerId.isBlank()) pid else "${pid}__$viewerId"

    /** [scopedKey] for the active viewer. */
    @JvmStatic
    fun profileKey(pid: String): String = scopedKey(pid, activeViewerId)

    // ---- The account of the active playlist, as the settings' account panel last read it ----

    /** The account part of the last handshake; shown when a fresh one fails. */
    @JvmStatic @Volatile var cachedUserInfo: com.ixtato.player.core.net.UserInfo? = null

    /** The connections the account allows, 1..8. */
    @JvmStatic var maxConnections: Int = 1

    // ---- Playback settings, copied from each settings snapshot by SettingsApplier ----

    @JvmStatic var streamFormat: String = "ts"
    @JvmStatic var epgOffsetMs: Long = 0L
    @JvmStatic var tuneTimeoutMs: Long = 15_000L
    @JvmStatic var userAgent: String = ""
    @JvmStatic var forceSwVideo: Boolean = false
    @JvmStatic var forceSwAudio: Boolean = false
    @JvmStatic var audioPassthrough: Boolean = true
    @JvmStatic var bufferSeconds: Int = 15
    @JvmStatic var epgRetentionMs: Long = 2 * 86_400_000L
    @JvmStatic var syncIntervalMs: Long = 3 * 3_600_000L
    @JvmStatic var lowEndMode: Boolean = false
    @JvmStatic var rememberTracks: Boolean = true
    @JvmStatic var hideAdult: Boolean = false
    @JvmStatic var clock24h: Boolean = true

    /** False on a device that Android marks as low on memory; the low-end preset follows it. */
    @JvmStatic
    fun isCapableDevice(): Boolean =
        !(context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice

    /** True on a TV (Android's television UI mode), where the D-pad lists animate their focus moves. */
    @JvmStatic
    fun isTvMode(): Boolean =
        (context.getSystemService(Context.UI_MODE_SERVICE) as android.app.UiModeManager).currentModeType ==
            android.content.res.Configuration.UI_MODE_TYPE_TELEVISION

    /** False when the system's animator duration scale is 0 (animations turned off). */
    @JvmStatic
    fun isAnimationEnabled(): Boolean = android.animation.ValueAnimator.areAnimatorsEnabled()

    // ---- Server clock ----

    /** Server time minus device time, learnt from the backend's Date header. */
    @Volatile
    private var clockOffsetMs: Long = 0L

    /** Learns the clock offset from an HTTP Date header; a header that does not parse is ignored. */
    @JvmStatic
    fun learnServerDate(dateHeader: String) {
        val serverMs = runCatching {
            SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US).parse(dateHeader)?.time
        }.getOrNull() ?: return
        clockOffsetMs = serverMs - System.currentTimeMillis()
    }

    /** The current time by the server's clock. */
    @JvmStatic
    fun currentTimeMs(): Long = System.currentTimeMillis() + clockOffsetMs

    /** True once a Date header has set the server's clock apart from the device's. */
    @JvmStatic
    fun isAvailable(): Boolean = clockOffsetMs != 0L

    /**
     * The login of a source: an Xtream source's user and password, or the `username` and `password`
     * query parameters of an M3U URL; null when either is missing.
     */
    @JvmStatic
    fun loginPair(kind: String, user: String, pass: String, m3uUrl: String): Pair<String, String>? {
        val (u, p) = if (kind == "m3u") {
            val uri = Uri.parse(m3uUrl)
            uri.getQueryParameter("username") to uri.getQueryParameter("password")
        } else user to pass
        return if (u.isNullOrBlank() || p.isNullOrBlank()) null else u to p
    }

    // ---- Catalogue ----

    private val prewarm = kotlinx.coroutines.flow.MutableStateFlow(PrewarmStatus(0, 0, false))

    /** The active client and the application it was set under. */
    @Volatile
    private var active: Pair<Context, XtreamCatalogRepository>? = null

    /** The local catalogue, SQLite `ixtato.db`: categories, channels, EPG, movies and series. */
    @JvmStatic
    fun catalogDao(): PlaylistCatalogDao = stores.catalogDb

    /** The provider responses kept in memory and under `cacheDir/content`. */
    @JvmStatic
    fun responseCache(): ContentCache = stores.contentCache

    /** Progress of the catalogue sync and the EPG prewarm. */
    @JvmStatic
    fun prewarmStatus(): kotlinx.coroutines.flow.MutableStateFlow<PrewarmStatus> = prewarm

    /** The device licence; the provider handshake hands a reseller licence to it. */
    @JvmStatic
    fun licenceRepository(): com.ixtato.player.licence.LicenceRepository = stores.licence

    /** The host of the account site where a device is claimed or activated: the licence backend's. */
    @JvmStatic
    fun accountHost(): String = java.net.URI(System.getProperty("ixtato.host.backend.example") ?: "https://backend.example").host

    /** The licence as the screens see it: Dead once the verdict blocks playing, Unknown before any verdict. */
    @JvmStatic
    fun licenceStatus(): LicenceStatus = when (licenceRepository().verdict.value) {
        null, com.ixtato.player.licence.LicenceVerdict.NeedsPairing -> LicenceStatus.Unknown
        is com.ixtato.player.licence.LicenceVerdict.Blocked -> LicenceStatus.Dead
        else -> LicenceStatus.Valid
    }

    /** The client of the playlist being watched, once the home screen has set it. */
    @JvmStatic
    fun activeRepository(): XtreamCatalogRepository? = active?.takeIf { it.first === context }?.second

    @JvmStatic
    fun setRepository(repository: XtreamCatalogRepository) {
        if (active?.second !== repository) generation++
        active = context to repository
    }

    /** Bumped whenever the active playlist or its clients change, so screen state kept from before is dropped. */
    private var generation = 0

    @JvmStatic
    fun profileGeneration(): Int = generation

    private val sourceClients = java.util.concurrent.ConcurrentHashMap<String, XtreamCatalogRepository>()

    /**
     * Forgets the clients built from the profiles before a restore or an edit changed them, and makes
     * the stored active profile's client the active one (none when no profile is left).
     */
    @JvmStatic
    suspend fun resetCaches() {
        generation++
        sourceClients.clear()
        active = profileRepository().findActiveProfile()?.let { context to XtreamCatalogRepository(it) }
    }

    /**
     * The client of one source of the active playlist: its own profile id (or none) gives the
     * active client, the id of a further source gives that source's; null for any other id.
     */
    @JvmStatic
    fun clientFor(sourceId: String?): XtreamCatalogRepository? {
        val repository = activeRepository() ?: return null
        if (sourceId.isNullOrEmpty() || sourceId == repository.profile.id) return repository
        val profile = repository.profile.flattenedProfiles().firstOrNull { it.id == sourceId } ?: return null
        return sourceClients[profile.id]?.takeIf { it.profile == profile }
            ?: XtreamCatalogRepository(profile).also { sourceClients[profile.id] = it }
    }

    /** The sources of the active playlist, as the Watch Next row asks them about an item. */
    @JvmStatic
    fun getChannels(): AppSettings2 = this

    /**
     * True when the item's own source is one of the active playlist's ([clientFor] has its client),
     * so its playback resolves without lending another source's login (a donor).
     */
    @JvmStatic
    fun canResolveOwnPlaybackWithoutDonor(item: StreamItem): Boolean = clientFor(item.src) != null

    // ---- Home screen under the low-end preset (app/home/HomeHeroView) ----

    /** No hero fades and focus zooms while the low-end preset is on. */
    @JvmStatic
    fun reduceMotion(): Boolean = lowEndMode

    /** The hero's backdrop is decoded at half the screen's width (RGB 565) under the low-end preset. */
    @JvmStatic
    fun useWideImage(): Boolean = lowEndMode

    /** The width the hero's backdrop is asked for: the smallest backdrop rung under the low-end preset. */
    @JvmStatic
    fun imageMaxWidth(): Int = if (lowEndMode) Profile.BACKDROP_SIZE else 1280

    /** Lists exactly [profiles] beside the active one (the enabled set that the playlist picker edits). */
    suspend fun setListedProfiles(profiles: List<Profile>) {
        val repository = profileRepository()
        for (p in repository.getProfiles()) repository.setChannelEnabled(p.id, profiles.any { it.id == p.id })
    }
}
