/*
 * Stores the player's settings in a Preferences DataStore and converts them to and from the
 * AppSettings3 data class. Reads go through settingsFlow, which builds a full AppSettings3 on each
 * store change and uses the AppSettings3 default for any key that was never written; readSettings
 * takes one snapshot of it. Writes either replace every mapped key in one edit through
 * saveSettings, or change a single key through the set methods. The parental PIN uses a hash, a
 * salt and a time key, plus a legacy plaintext key that migrateLegacyPin and saveSettings convert
 * into a salted hash. The device id and the per-id category sets use keys outside AppSettings3.
 */
package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * Настройки приложения. Persistent через Preferences DataStore.
 * Ключи — keys for datastore key-value pairs.
 */
class AppSettings(private val context: Context) {

    /**
     * The string names are what is persisted. Renaming one makes reads fall back to the default
     * while the old key stays in the store, so the names must stay stable across releases.
     */
    internal val bufferSeconds = intPreferencesKey("buffer_seconds")
    internal val aspectMode = intPreferencesKey("aspect_mode")
    internal val streamFormat = stringPreferencesKey("stream_format")
    // Старый PIN в открытом виде, переносится в hash/salt
    internal val parentalPin = stringPreferencesKey("parental_pin")
    internal val resumeOnStart = booleanPreferencesKey("resume_on_start")
    internal val autoFrameRate = booleanPreferencesKey("auto_frame_rate")
    internal val epgOffsetMin = intPreferencesKey("epg_offset_min")
    internal val skipIntroSeconds = intPreferencesKey("skip_intro_seconds")
    internal val subtitleScale = intPreferencesKey("subtitle_scale")
    internal val tuneTimeoutSeconds = intPreferencesKey("tune_timeout_seconds")
    internal val lockOnOpen = booleanPreferencesKey("lock_on_open")
    internal val hideAdult = booleanPreferencesKey("hide_adult")
    internal val startOnBoot = booleanPreferencesKey("start_on_boot")
    internal val accentOverride = stringPreferencesKey("accent_override")
    internal val clock24h = booleanPreferencesKey("clock_24h")
    internal val guideOpacity = intPreferencesKey("guide_opacity")
    internal val chNumbers = booleanPreferencesKey("ch_numbers")
    /**
     * The key is named ch_nownext but holds showQualityBadges, both in settingsFlow and in
     * saveSettings. Both mappings must change together, or the flag will read one key and write
     * another.
     */
    internal val chNownext = booleanPreferencesKey("ch_nownext")
    internal val chSort = intPreferencesKey("ch_sort")
    internal val chLogos = booleanPreferencesKey("ch_logos")
    internal val audioLang = stringPreferencesKey("audio_lang")
    internal val subLang = stringPreferencesKey("sub_lang")
    internal val prefQuality = intPreferencesKey("pref_quality")
    internal val prefFps = intPreferencesKey("pref_fps")
    internal val startupPage = intPreferencesKey("startup_page")
    internal val appLanguage = stringPreferencesKey("app_language")
    internal val userAgent = stringPreferencesKey("user_agent")
    internal val syncOnStartup = booleanPreferencesKey("sync_on_startup")
    internal val syncIntervalHours = intPreferencesKey("sync_interval_hours")
    internal val epgRetentionDays = intPreferencesKey("epg_retention_days")
    // Software-декод
    internal val forceSwVideo = booleanPreferencesKey("force_sw_video")
    internal val forceSwAudio = booleanPreferencesKey("force_sw_audio")
    // Audio: passthrough и запоминание последних выбранных дорожек
    internal val audioPassthrough = booleanPreferencesKey("audio_passthrough")
    internal val rememberTracks = booleanPreferencesKey("remember_tracks")
    internal val lastAudioLang = stringPreferencesKey("last_audio_lang")
    internal val lastSubLang = stringPreferencesKey("last_sub_lang")
    internal val lowEndMode = intPreferencesKey("low_end_mode")
    // Код версии, от обновления на который пользователь явно отказался
    internal val declinedUpdateCode = intPreferencesKey("declined_update_code")
    /**
     * Every write path shown stores the hash and the salt together; verification needs the
     * matching pair.
     */
    internal val parentalPinHash = stringPreferencesKey("parental_pin_hash")
    internal val parentalPinSalt = stringPreferencesKey("parental_pin_salt")
    /**
     * migrateLegacyPin stores wall-clock milliseconds here; saveSettings and the three-argument
     * setParentalPin store whatever value the caller passes.
     */
    internal val parentalPinAt = longPreferencesKey("parental_pin_at")
    internal val textScale = intPreferencesKey("text_scale")
    internal val clockCorner = intPreferencesKey("clock_corner")
    internal val clockOpacity = intPreferencesKey("clock_opacity")
    internal val catalogSort = intPreferencesKey("catalog_sort")
    /**
     * Zero or a negative value means "follow the sync interval": getEffectiveLiveRefreshMin then
     * returns syncIntervalHours * 60. With the defaults, 0 and 3 give 180 minutes; a stored 45
     * gives 45.
     */
    internal val liveRefreshMin = intPreferencesKey("live_refresh_min")
    internal val playerStreamInfo = booleanPreferencesKey("player_stream_info")
    internal val versionLang = stringPreferencesKey("version_lang")
    internal val askStillWatching = booleanPreferencesKey("ask_still_watching")
    internal val infoLang = stringPreferencesKey("info_lang")

    /**
     * Emits again on every store change. A key that was never written reads as the default of
     * [AppSettings3]. The device id is not carried here.
     */
    val settingsFlow: Flow<AppSettings3> = context.settingsStore.data.map { prefs ->
        val d = AppSettings3()
        // retiredLoopLists has no key, so it is always false here. The legacy parentalPin is still
        // read, so until migration removes it, getEffectiveParentalPin prefers it over the hash.
        AppSettings3(
            bufferSeconds = prefs[bufferSeconds] ?: d.bufferSeconds,
            aspectMode = prefs[aspectMode] ?: d.aspectMode,
            streamFormat = prefs[streamFormat] ?: d.streamFormat,
            parentalPin = prefs[parentalPin] ?: d.parentalPin,
            resumeOnStart = prefs[resumeOnStart] ?: d.resumeOnStart,
            autoFrameRate = prefs[autoFrameRate] ?: d.autoFrameRate,
            epgOffsetMin = prefs[epgOffsetMin] ?: d.epgOffsetMin,
            skipIntroSeconds = prefs[skipIntroSeconds] ?: d.skipIntroSeconds,
            subtitleScale = prefs[subtitleScale] ?: d.subtitleScale,
            tuneTimeoutSeconds = prefs[tuneTimeoutSeconds] ?: d.tuneTimeoutSeconds,
            lockOnOpen = prefs[lockOnOpen] ?: d.lockOnOpen,
            hideAdult = prefs[hideAdult] ?: d.hideAdult,
            startOnBoot = prefs[startOnBoot] ?: d.startOnBoot,
            accentOverride = prefs[accentOverride] ?: d.accentOverride,
            clock24h = prefs[clock24h] ?: d.clock24h,
            guideOpacity = prefs[guideOpacity] ?: d.guideOpacity,
            showChannelNumbers = prefs[chNumbers] ?: d.showChannelNumbers,
            showChannelLogos = prefs[chLogos] ?: d.showChannelLogos,
            showQualityBadges = prefs[chNownext] ?: d.showQualityBadges,
            channelSort = prefs[chSort] ?: d.channelSort,
            preferredAudioLang = prefs[audioLang] ?: d.preferredAudioLang,
            preferredSubLang = prefs[subLang] ?: d.preferredSubLang,
            preferredQuality = prefs[prefQuality] ?: d.preferredQuality,
            preferredFps = prefs[prefFps] ?: d.preferredFps,
            startupPage = prefs[startupPage] ?: d.startupPage,
            appLanguage = prefs[appLanguage] ?: d.appLanguage,
            userAgent = prefs[userAgent] ?: d.userAgent,
            syncOnStartup = prefs[syncOnStartup] ?: d.syncOnStartup,
            syncIntervalHours = prefs[syncIntervalHours] ?: d.syncIntervalHours,
            epgRetentionDays = prefs[epgRetentionDays] ?: d.epgRetentionDays,
            forceSwVideo = prefs[forceSwVideo] ?: d.forceSwVideo,
            forceSwAudio = prefs[forceSwAudio] ?: d.forceSwAudio,
            audioPassthrough = prefs[audioPassthrough] ?: d.audioPassthrough,
            rememberTracks = prefs[rememberTracks] ?: d.rememberTracks,
            lastAudioLang = prefs[lastAudioLang] ?: d.lastAudioLang,
            lastSubLang = prefs[lastSubLang] ?: d.lastSubLang,
            lowEndMode = prefs[lowEndMode] ?: d.lowEndMode,
            declinedUpdateCode = prefs[declinedUpdateCode] ?: d.declinedUpdateCode,
            pinHash = prefs[parentalPinHash] ?: d.pinHash,
            pinSalt = prefs[parentalPinSalt] ?: d.pinSalt,
            pinAt = prefs[parentalPinAt] ?: d.pinAt,
            textScale = prefs[textScale] ?: d.textScale,
            clockCorner = prefs[clockCorner] ?: d.clockCorner,
            clockOpacity = prefs[clockOpacity] ?: d.clockOpacity,
            catalogSort = prefs[catalogSort] ?: d.catalogSort,
            liveRefreshMin = prefs[liveRefreshMin] ?: d.liveRefreshMin,
            showStreamInfo = prefs[playerStreamInfo] ?: d.showStreamInfo,
            versionLang = prefs[versionLang] ?: d.versionLang,
            askStillWatching = prefs[askStillWatching] ?: d.askStillWatching,
            infoLang = prefs[infoLang] ?: d.infoLang,
        )
    }

    /**
     * Not part of AppSettings3, so neither settingsFlow nor saveSettings touches it.
     */
    internal val deviceId = stringPreferencesKey("device_id")

    /** Идентификатор устройства; создаётся и сохраняется при первом обращении */
    suspend fun getDeviceId(): String {
        // The first read is only a shortcut; the write re-checks the key inside one edit.
        val prefs = context.settingsStore.data.first()
        // A non-null value is returned as stored, including one written earlier by setDeviceId.
        val stored = prefs[deviceId]
        if (stored != null) return stored
        // A UUID string starts with 8 hex digits before its first hyphen, so every generated id is
        // 12 characters long, such as dev-1a2b3c4d.
        val id = "dev-" + UUID.randomUUID().toString().take(8)
        // If another caller stored an id between the read above and this edit, the guard keeps
        // that id rather than overwriting it.
        val saved = context.settingsStore.edit { if (it[deviceId] == null) { it[deviceId] = id } }
        // edit returns the preferences as they are after the transform. Concurrent first calls
        // therefore all return the single id that ended up stored.
        return saved[deviceId] ?: id
    }

    /**
     * Each id has its own key. The set is stored as one newline-joined string, the format that
     * setEmptiedEventCats writes.
     */
    suspend fun getEmptiedEventCats(id: String): Set<String> {
        val prefs = context.settingsStore.data.first()
        val raw = prefs[stringPreferencesKey("emptied_event_cats_$id")]
        // A missing key gives an empty set. Blank entries are dropped and duplicates collapse, so
        // a stored "" or "a\n\na" reads as {} or {a}.
        return raw?.split('\n')?.filter { it.isNotBlank() }?.toSet() ?: emptySet()
    }

    /** Переносит PIN в открытом виде в hash/salt */
    suspend fun migrateLegacyPin() {
        // This read is separate from the edit below, so the value hashed is the one seen here.
        val prefs = context.settingsStore.data.first()
        val legacy = prefs[parentalPin] ?: ""
        // Both a missing key and a whitespace-only legacy PIN make this a no-op.
        if (legacy.isBlank()) return
        context.settingsStore.edit {
            // A fresh random salt per migration, so equal PINs produce different hashes. The
            // hash is the one PinHasher.verifyPin checks against "#h:<salt>:<hash>".
            val salt = PinHasher.generateSalt()
            // The legacy value is hashed exactly as stored, without trimming, so " 1234" and
            // "1234" give different hashes.
            val hash = PinHasher.hashPin(salt, legacy)
            it[parentalPinHash] = hash
            it[parentalPinSalt] = salt
            // The migration time is stamped in milliseconds, unlike saveSettings, which keeps the
            // caller's pinAt.
            it[parentalPinAt] = System.currentTimeMillis()
            // With the plaintext key removed, a later call returns early at the blank check, so
            // calling this again is harmless.
            it.remove(parentalPin)
        }
    }

    /**
     * Writes every field in one edit. A given PIN hash and salt are written as they are; otherwise
     * a legacy plaintext PIN is hashed with a new salt, and with neither the PIN is cleared. The
     * plaintext PIN key is always removed.
     */
    suspend fun saveSettings(settings: AppSettings3) {
        // One edit means settingsFlow sees a single combined change. The device id, the
        // emptied-category keys and retiredLoopLists are not written, so they keep their stored
        // values.
        context.settingsStore.edit { prefs ->
            prefs[bufferSeconds] = settings.bufferSeconds
            prefs[aspectMode] = settings.aspectMode
            prefs[streamFormat] = settings.streamFormat
            prefs[resumeOnStart] = settings.resumeOnStart
            prefs[autoFrameRate] = settings.autoFrameRate
            prefs[epgOffsetMin] = settings.epgOffsetMin
            prefs[skipIntroSeconds] = settings.skipIntroSeconds
            prefs[subtitleScale] = settings.subtitleScale
            prefs[tuneTimeoutSeconds] = settings.tuneTimeoutSeconds
            prefs[lockOnOpen] = settings.lockOnOpen
            prefs[hideAdult] = settings.hideAdult
            prefs[startOnBoot] = settings.startOnBoot
            prefs[accentOverride] = settings.accentOverride
            prefs[clock24h] = settings.clock24h
            prefs[guideOpacity] = settings.guideOpacity
            prefs[chNumbers] = settings.showChannelNumbers
            prefs[chLogos] = settings.showChannelLogos
            prefs[chNownext] = settings.showQualityBadges
            prefs[chSort] = settings.channelSort
            prefs[audioLang] = settings.preferredAudioLang
            prefs[subLang] = settings.preferredSubLang
            prefs[prefQuality] = settings.preferredQuality
            prefs[prefFps] = settings.preferredFps
            prefs[startupPage] = settings.startupPage
            prefs[appLanguage] = settings.appLanguage
            prefs[userAgent] = settings.userAgent
            prefs[syncOnStartup] = settings.syncOnStartup
            prefs[syncIntervalHours] = settings.syncIntervalHours
            prefs[epgRetentionDays] = settings.epgRetentionDays
            prefs[forceSwVideo] = settings.forceSwVideo
            prefs[forceSwAudio] = settings.forceSwAudio
            prefs[audioPassthrough] = settings.audioPassthrough
            prefs[rememberTracks] = settings.rememberTracks
            prefs[lastAudioLang] = settings.lastAudioLang
            prefs[lastSubLang] = settings.lastSubLang
            prefs[lowEndMode] = settings.lowEndMode
            prefs[declinedUpdateCode] = settings.declinedUpdateCode
            // A whitespace-only hash or PIN counts as absent.
            if (settings.pinHash.isNotBlank()) {
                // The salt is written as given, even if it is blank.
                prefs[parentalPinHash] = settings.pinHash
                prefs[parentalPinSalt] = settings.pinSalt
            } else if (settings.parentalPin.isNotBlank()) {
                // Example: a snapshot with parentalPin "1234" and no hash stores a new salt and
                // hashPin(salt, "1234"). Because the legacy key is removed below, the next
                // snapshot reads parentalPin "" and takes the first branch instead.
                val salt = PinHasher.generateSalt()
                prefs[parentalPinSalt] = salt
                prefs[parentalPinHash] = PinHasher.hashPin(salt, settings.parentalPin)
            } else {
                // Empty strings read back the same as the defaults, so a cleared PIN looks like
                // one that was never set.
                prefs[parentalPinHash] = ""
                prefs[parentalPinSalt] = ""
            }
            // pinAt is copied from the snapshot in every branch, even when a new hash is made
            // here.
            prefs[parentalPinAt] = settings.pinAt
            prefs.remove(parentalPin)
            prefs[textScale] = settings.textScale
            prefs[clockCorner] = settings.clockCorner
            prefs[clockOpacity] = settings.clockOpacity
            prefs[catalogSort] = settings.catalogSort
            prefs[liveRefreshMin] = settings.liveRefreshMin
            prefs[playerStreamInfo] = settings.showStreamInfo
            prefs[versionLang] = settings.versionLang
            prefs[askStillWatching] = settings.askStillWatching
            prefs[infoLang] = settings.infoLang
        }
    }

    /**
     * Each setter below is a single-key edit that leaves other keys alone and makes settingsFlow
     * emit again. None of them checks ranges; the value is stored as passed.
     */
    suspend fun setAccentOverride(value: String) {
        context.settingsStore.edit { it[accentOverride] = value }
    }

    suspend fun setAudioLang(value: String) {
        context.settingsStore.edit { it[audioLang] = value }
    }

    suspend fun setAskStillWatching(value: Boolean) {
        context.settingsStore.edit { it[askStillWatching] = value }
    }

    suspend fun setAspectMode(value: Int) {
        context.settingsStore.edit { it[aspectMode] = value }
    }

    suspend fun setAudioPassthrough(value: Boolean) {
        context.settingsStore.edit { it[audioPassthrough] = value }
    }

    suspend fun setAutoFrameRate(value: Boolean) {
        context.settingsStore.edit { it[autoFrameRate] = value }
    }

    suspend fun setBufferSeconds(value: Int) {
        context.settingsStore.edit { it[bufferSeconds] = value }
    }

    suspend fun setCatalogSort(value: Int) {
        context.settingsStore.edit { it[catalogSort] = value }
    }

    suspend fun setChSort(value: Int) {
        context.settingsStore.edit { it[chSort] = value }
    }

    suspend fun setLiveRefreshMin(value: Int) {
        context.settingsStore.edit { it[liveRefreshMin] = value }
    }

    suspend fun setClock24h(value: Boolean) {
        context.settingsStore.edit { it[clock24h] = value }
    }

    suspend fun setClockCorner(value: Int) {
        context.settingsStore.edit { it[clockCorner] = value }
    }

    suspend fun setClockOpacity(value: Int) {
        context.settingsStore.edit { it[clockOpacity] = value }
    }

    suspend fun setDeclinedUpdateCode(value: Int) {
        context.settingsStore.edit { it[declinedUpdateCode] = value }
    }

    /**
     * An empty set is stored as "", which getEmptiedEventCats reads back as an empty set. A name
     * containing a newline would read back as several entries.
     */
    suspend fun setEmptiedEventCats(id: String, cats: HashSet<String>) {
        context.settingsStore.edit {
            it[stringPreferencesKey("emptied_event_cats_$id")] = cats.joinToString("\n")
        }
    }

    suspend fun setEpgOffsetMin(value: Int) {
        context.settingsStore.edit { it[epgOffsetMin] = value }
    }

    suspend fun setEpgRetentionDays(value: Int) {
        context.settingsStore.edit { it[epgRetentionDays] = value }
    }

    suspend fun setForceSwAudio(value: Boolean) {
        context.settingsStore.edit { it[forceSwAudio] = value }
    }

    suspend fun setForceSwVideo(value: Boolean) {
        context.settingsStore.edit { it[forceSwVideo] = value }
    }

    suspend fun setStreamFormat(value: String) {
        context.settingsStore.edit { it[streamFormat] = value }
    }

    suspend fun setGuideOpacity(value: Int) {
        context.settingsStore.edit { it[guideOpacity] = value }
    }

    suspend fun setHideAdult(value: Boolean) {
        context.settingsStore.edit { it[hideAdult] = value }
    }

    /** Записать язык приложения и сразу применить его */
    suspend fun setAppLanguage(value: String) {
        // The catalog gets the trimmed value before the write, but the untrimmed value is stored.
        // The catalog is also updated if the edit then fails.
        LanguageCatalog.setCurrentLanguage(value.trim())
        context.settingsStore.edit { it[appLanguage] = value }
    }

    suspend fun setLastAudioLang(value: String) {
        context.settingsStore.edit { it[lastAudioLang] = value }
    }

    suspend fun setLastSubLang(value: String) {
        context.settingsStore.edit { it[lastSubLang] = value }
    }

    suspend fun setLockOnOpen(value: Boolean) {
        context.settingsStore.edit { it[lockOnOpen] = value }
    }

    suspend fun setSubtitleScale(value: Int) {
        context.settingsStore.edit { it[subtitleScale] = value }
    }

    suspend fun setInfoLang(value: String) {
        context.settingsStore.edit { it[infoLang] = value }
        // The cache is cleared only after the edit has completed; if the edit throws, it is not
        // cleared.
        InfoCache.invalidate()
    }

    /**
     * Writes exactly the given hash, salt and time. The legacy plaintext key is not removed, so
     * any stored legacy PIN still takes precedence in getEffectiveParentalPin.
     */
    suspend fun setParentalPin(hash: String, salt: String, at: Long) {
        context.settingsStore.edit {
            it[parentalPinHash] = hash
            it[parentalPinSalt] = salt
            it[parentalPinAt] = at
        }
    }

    /**
     * Overwrites whatever getDeviceId created; later calls to getDeviceId return this value.
     */
    suspend fun setDeviceId(value: String) {
        context.settingsStore.edit { it[deviceId] = value }
    }

    suspend fun setPrefFps(value: Int) {
        context.settingsStore.edit { it[prefFps] = value }
    }

    suspend fun setPrefQuality(value: Int) {
        context.settingsStore.edit { it[prefQuality] = value }
    }

    suspend fun setSubLang(value: String) {
        context.settingsStore.edit { it[subLang] = value }
    }

    suspend fun setRememberTracks(value: Boolean) {
        context.settingsStore.edit { it[rememberTracks] = value }
    }

    suspend fun setResumeOnStart(value: Boolean) {
        context.settingsStore.edit { it[resumeOnStart] = value }
    }

    suspend fun setChLogos(value: Boolean) {
        context.settingsStore.edit { it[chLogos] = value }
    }

    suspend fun setChNownext(value: Boolean) {
        context.settingsStore.edit { it[chNownext] = value }
    }

    suspend fun setChNumbers(value: Boolean) {
        context.settingsStore.edit { it[chNumbers] = value }
    }

    suspend fun setPlayerStreamInfo(value: Boolean) {
        context.settingsStore.edit { it[playerStreamInfo] = value }
    }

    suspend fun setSkipIntroSeconds(value: Int) {
        context.settingsStore.edit { it[skipIntroSeconds] = value }
    }

    suspend fun setStartOnBoot(value: Boolean) {
        context.settingsStore.edit { it[startOnBoot] = value }
    }

    suspend fun setStartupPage(value: Int) {
        context.settingsStore.edit { it[startupPage] = value }
    }

    suspend fun setSyncIntervalHours(value: Int) {
        context.settingsStore.edit { it[syncIntervalHours] = value }
    }

    suspend fun setSyncOnStartup(value: Boolean) {
        context.settingsStore.edit { it[syncOnStartup] = value }
    }

    suspend fun setTextScale(value: Int) {
        context.settingsStore.edit { it[textScale] = value }
    }

    suspend fun setTuneTimeoutSeconds(value: Int) {
        context.settingsStore.edit { it[tuneTimeoutSeconds] = value }
    }

    suspend fun setUserAgent(value: String) {
        context.settingsStore.edit { it[userAgent] = value }
    }

    suspend fun setVersionLang(value: String) {
        context.settingsStore.edit { it[versionLang] = value }
    }

    /**
     * first() waits for the store's first read and then stops collecting, so this gives one
     * snapshot with defaults already filled in.
     */
    suspend fun readSettings(): AppSettings3 = settingsFlow.first()

    /** Sets the PIN to [value], hashed with a new salt, or clears it when blank; either way its change time moves on, so the sync pushes it. */
    suspend fun setParentalPin(value: String) {
        // A SyncStatusEmitter built from this AppSettings and the raw value is invoked with the
        // mutable preferences, so its changes commit within this single edit. This overload is
        // chosen when one String is passed; the hash, salt and time overload is chosen otherwise.
        context.settingsStore.edit { SyncStatusEmitter(this, value)(it) }
    }
}

/**
 * The defaults here are also the values settingsFlow uses for missing keys, so changing one
 * changes what never-written settings read as. Since every property has a default,
 * kotlinx.serialization can decode input that lacks any field.
 */
@Serializable
data class AppSettings3(
    val bufferSeconds: Int = 15,
    val aspectMode: Int = 0,
    val streamFormat: String = "ts",
    val parentalPin: String = "",
    val resumeOnStart: Boolean = false,
    val autoFrameRate: Boolean = false,
    val epgOffsetMin: Int = 0,
    val skipIntroSeconds: Int = 80,
    val subtitleScale: Int = 1,
    val tuneTimeoutSeconds: Int = 15,
    val lockOnOpen: Boolean = false,
    val hideAdult: Boolean = false,
    /** Launch automatically when the TV boots. */
    val startOnBoot: Boolean = false,
    /** Optional accent override; "" = none. */
    val accentOverride: String = "",
    /** 24-hour clock; false = 12-hour. */
    val clock24h: Boolean = true,
    /** Guide opacity percent. */
    val guideOpacity: Int = 70,
    /** Show channel numbers. */
    val showChannelNumbers: Boolean = true,
    /** Show channel logos. */
    val showChannelLogos: Boolean = true,
    /** Show quality badges on channel cards. */
    val showQualityBadges: Boolean = true,
    /** Live channel sort mode. */
    val channelSort: Int = 0,
    // ---- Audio / video ----
    /** Preferred audio / subtitle language; "" = no preference. */
    val preferredAudioLang: String = "",
    val preferredSubLang: String = "",
    /** Preferred max quality; 0 = auto. */
    val preferredQuality: Int = 0,
    /** Preferred max frame rate; 0 = auto. */
    val preferredFps: Int = 0,
    /** Start page. */
    val startupPage: Int = 3,
    /** UI language override; "" = follow system. */
    val appLanguage: String = "",
    /** Custom HTTP User-Agent; "" = default. */
    val userAgent: String = "",
    // ---- Startup / sync ----
    val syncOnStartup: Boolean = true,
    /** Background re-sync interval in hours. */
    val syncIntervalHours: Int = 3,
    /** EPG retention in days. */
    val epgRetentionDays: Int = 2,
    // ---- Performance / advanced ----
    val forceSwVideo: Boolean = false,
    val forceSwAudio: Boolean = false,
    val audioPassthrough: Boolean = true,
    // ---- Remember track choices ----
    val rememberTracks: Boolean = true,
    val lastAudioLang: String = "",
    val lastSubLang: String = "",
    // Low-end lightweight preset mode.
    val lowEndMode: Int = 0,
    // Highest version code the user declined.
    val declinedUpdateCode: Int = 0,
    // Personal PIN, stored as a salted hash (the legacy plain `parentalPin` still takes precedence).
    val pinHash: String = "",
    val pinSalt: String = "",
    val pinAt: Long = 0L,
    // On-screen text scale: 1 = normal.
    val textScale: Int = 1,
    // Player clock position: 0 = off.
    val clockCorner: Int = 0,
    // Clock opacity percent.
    val clockOpacity: Int = 60,
    // Retired toggle; kept so previously stored settings still parse.
    val retiredLoopLists: Boolean = false,
    // Grid sort for Movies/Series.
    val catalogSort: Int = 0,
    // Minutes between background EPG refreshes; 0 = follow the sync interval.
    val liveRefreshMin: Int = 0,
    // Show the stream info overlay.
    val showStreamInfo: Boolean = true,
    // Preferred version language; "" = no preference.
    val versionLang: String = "",
    // Ask "Still watching?" when an unfinished title is played again.
    val askStillWatching: Boolean = true,
    // Language for the info page; "" = no preference.
    val infoLang: String = ""
) {
    /**
     * Effective lock PIN: the legacy parentalPin if set, else the personal PIN as a
     * "#h:salt:hash" token, else "" (no PIN configured).
     */
    fun getEffectiveParentalPin(): String {
        // Example: parentalPin "1234" returns "1234" whatever the hash. parentalPin "" with salt
        // "ab" and hash "cd" returns "#h:ab:cd".
        var pin = parentalPin
        // A whitespace-only legacy PIN counts as unset. A blank hash gives "" even if a salt is
        // stored.
        if (pin.isBlank()) pin = if (!pinHash.isBlank()) "#h:$pinSalt:$pinHash" else ""
        return pin
    }

    /** Effective EPG/guide refresh cadence in minutes; 0 option = follow the playlist sync. */
    fun getEffectiveLiveRefreshMin(): Int =
        if (liveRefreshMin <= 0) syncIntervalHours * 60 else liveRefreshMin
}
