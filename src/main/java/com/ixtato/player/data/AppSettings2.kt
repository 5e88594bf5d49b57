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

    private lateinit var settingsStore: AppSettings
    private lateinit var brandStore: PlayerSettings
    private lateinit var profiles: ProfileRepository
    private lateinit var recordings: RecordingRepository
    private lateinit var reminders: ReminderRepository
    private lateinit var recentSearches: RecentSearchRepository
    private lateinit var smbSettings: SmbSettingsStore

    /**
     * Creates the stores on the application's files. Their DataStores are process-wide, so a later
     * attach hands out new repositories over the same files.
     */
    @JvmStatic
    fun attach(app: Application) {
        context = app
        settingsStore = AppSettings(app)
        brandStore = PlayerSettings(app)
        profiles = ProfileRepository(app)
        recordings = RecordingRepository(app)
        reminders = ReminderRepository(app)
        recentSearches = RecentSearchRepository(app)
        smbSettings = SmbSettingsStore(app)
        scope.launch { settingsStore.settingsFlow.collect(SettingsApplier.INSTANCE) }
        scope.launch { runParentalPinMigration() }
    }

    /** The settings store (DataStore `ixtato_settings`). */
    @JvmStatic
    fun settings(): AppSettings = settingsStore

    /** The brand store (DataStore `ixtato_brand`). */
    @JvmStatic
    fun brandRepository(): PlayerSettings = brandStore

    /** The profiles (playlists) and which of them are active and enabled (DataStore `ixtato_profiles`). */
    @JvmStatic
    fun profileRepository(): ProfileRepository = profiles

    /** Drops what is kept per playlist once its profile is removed: its stored brand. */
    @JvmStatic
    suspend fun onProfileRemoved(id: String) {
        brandStore.readSettingsOnIo(id)
    }

    /** Completed and scheduled recordings (DataStore `ixtato_recordings`). */
    @JvmStatic
    fun recordingRepository(): RecordingRepository = recordings

    /** Programme reminders (DataStore `ixtato_reminders`). */
    @JvmStatic
    fun reminderRepository(): ReminderRepository = reminders

    /** The recent search queries (DataStore `ixtato_search`). */
    @JvmStatic
    fun recentRepository(): RecentSearchRepository = recentSearches

    /** Where recordings go on a SMB share (DataStore `ixtato_smb`). */
    @JvmStatic
    fun smbSettingsStore(): SmbSettingsStore = smbSettings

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

    // ---- Catalogue (issue 5) ----

    /** One instance per attached application: a later [attach] gets a new one over the same files. */
    private class PerApp<T>(private val make: (Context) -> T) {
        private var app: Context? = null
        private var value: T? = null

        @Synchronized
        fun get(): T {
            if (app !== context) {
                value = make(context)
                app = context
            }
            @Suppress("UNCHECKED_CAST")
            return value as T
        }
    }

    private val catalogDb = PerApp { PlaylistCatalogDao(it) }
    private val contentCache = PerApp { ContentCache(it, scope) }
    private val licence = PerApp { com.ixtato.player.licence.LicenceRepository(LicenceRepository2(it)) }
    private val prewarm = kotlinx.coroutines.flow.MutableStateFlow(PrewarmStatus(0, 0, false))

    /** The active client and the application it was set under. */
    @Volatile
    private var active: Pair<Context, XtreamCatalogRepository>? = null

    /** The local catalogue, SQLite `ixtato.db`: categories, channels, EPG, movies and series. */
    @JvmStatic
    fun catalogDao(): PlaylistCatalogDao = catalogDb.get()

    /** The provider responses kept in memory and under `cacheDir/content`. */
    @JvmStatic
    fun responseCache(): ContentCache = contentCache.get()

    /** Progress of the catalogue sync and the EPG prewarm. */
    @JvmStatic
    fun prewarmStatus(): kotlinx.coroutines.flow.MutableStateFlow<PrewarmStatus> = prewarm

    /** The device licence; the provider handshake hands a reseller licence to it. */
    @JvmStatic
    fun licenceRepository(): com.ixtato.player.licence.LicenceRepository = licence.get()

    /** The client of the playlist being watched, once the home screen has set it. */
    @JvmStatic
    fun activeRepository(): XtreamCatalogRepository? = active?.takeIf { it.first === context }?.second

    @JvmStatic
    fun setRepository(repository: XtreamCatalogRepository) {
        active = context to repository
    }

    private val sourceClients = java.util.concurrent.ConcurrentHashMap<String, XtreamCatalogRepository>()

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
}
