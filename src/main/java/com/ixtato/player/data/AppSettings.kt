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
import java.security.MessageDigest
import java.util.UUID

/**
 * Настройки приложения. Persistent через Preferences DataStore.
 * Ключи — keys for datastore key-value pairs.
 */
class AppSettings(private val context: Context) {

    /**
     * The string inside each key is the name stored on disk. Changing it orphans values already
     * saved under the old name, and they read back as null.
     */
    private val bufferSeconds = intPreferencesKey("buffer_seconds")
    private val aspectMode = intPreferencesKey("aspect_mode")
    private val streamFormat = stringPreferencesKey("stream_format")
    // Старый PIN в открытом виде, переносится в hash/salt
    private val parentalPin = stringPreferencesKey("parental_pin")
    private val resumeOnStart = booleanPreferencesKey("resume_on_start")
    private val autoFrameRate = booleanPreferencesKey("auto_frame_rate")
    private val epgOffsetMin = intPreferencesKey("epg_offset_min")
    private val skipIntroSeconds = intPreferencesKey("skip_intro_seconds")
    private val subtitleScale = intPreferencesKey("subtitle_scale")
    private val tuneTimeoutSeconds = intPreferencesKey("tune_timeout_seconds")
    private val lockOnOpen = booleanPreferencesKey("lock_on_open")
    private val hideAdult = booleanPreferencesKey("hide_adult")
    private val startOnBoot = booleanPreferencesKey("start_on_boot")
    private val accentOverride = stringPreferencesKey("accent_override")
    private val clock24h = booleanPreferencesKey("clock_24h")
    private val guideOpacity = intPreferencesKey("guide_opacity")
    private val chNumbers = booleanPreferencesKey("ch_numbers")
    private val chNownext = booleanPreferencesKey("ch_nownext")
    private val chSort = intPreferencesKey("ch_sort")
    private val chLogos = booleanPreferencesKey("ch_logos")
    private val audioLang = stringPreferencesKey("audio_lang")
    private val subLang = stringPreferencesKey("sub_lang")
    private val prefQuality = intPreferencesKey("pref_quality")
    private val prefFps = intPreferencesKey("pref_fps")
    private val startupPage = intPreferencesKey("startup_page")
    private val appLanguage = stringPreferencesKey("app_language")
    private val userAgent = stringPreferencesKey("user_agent")
    private val syncOnStartup = booleanPreferencesKey("sync_on_startup")
    private val syncIntervalHours = intPreferencesKey("sync_interval_hours")
    private val epgRetentionDays = intPreferencesKey("epg_retention_days")
    // Software-декод
    private val forceSwVideo = booleanPreferencesKey("force_sw_video")
    private val forceSwAudio = booleanPreferencesKey("force_sw_audio")
    // Audio: passthrough и запоминание последних выбранных дорожек
    private val audioPassthrough = booleanPreferencesKey("audio_passthrough")
    private val rememberTracks = booleanPreferencesKey("remember_tracks")
    private val lastAudioLang = stringPreferencesKey("last_audio_lang")
    private val lastSubLang = stringPreferencesKey("last_sub_lang")
    private val lowEndMode = booleanPreferencesKey("low_end_mode")
    // Код версии, от обновления на который пользователь явно отказался
    private val declinedUpdateCode = intPreferencesKey("declined_update_code")
    private val parentalPinHash = stringPreferencesKey("parental_pin_hash")
    private val parentalPinSalt = stringPreferencesKey("parental_pin_salt")
    private val parentalPinAt = longPreferencesKey("parental_pin_at")
    private val textScale = intPreferencesKey("text_scale")
    private val clockCorner = intPreferencesKey("clock_corner")
    private val clockOpacity = intPreferencesKey("clock_opacity")
    private val catalogSort = intPreferencesKey("catalog_sort")
    private val liveRefreshMin = intPreferencesKey("live_refresh_min")
    private val playerStreamInfo = booleanPreferencesKey("player_stream_info")
    private val versionLang = stringPreferencesKey("version_lang")
    private val askStillWatching = booleanPreferencesKey("ask_still_watching")
    private val infoLang = stringPreferencesKey("info_lang")

    /**
     * Emits again on every store change. A field is null when its key was never written. The PIN
     * keys and the device id are not carried here.
     */
    val settingsFlow: Flow<PlayerSettings> = context.settingsStore.data.map { prefs ->
        PlayerSettings(
            bufferSeconds = prefs[bufferSeconds],
            aspectMode = prefs[aspectMode],
            streamFormat = prefs[streamFormat],
            resumeOnStart = prefs[resumeOnStart],
            autoFrameRate = prefs[autoFrameRate],
            epgOffsetMin = prefs[epgOffsetMin],
            skipIntroSeconds = prefs[skipIntroSeconds],
            subtitleScale = prefs[subtitleScale],
            tuneTimeoutSeconds = prefs[tuneTimeoutSeconds],
            lockOnOpen = prefs[lockOnOpen],
            hideAdult = prefs[hideAdult],
            startOnBoot = prefs[startOnBoot],
            accentOverride = prefs[accentOverride],
            clock24h = prefs[clock24h],
            guideOpacity = prefs[guideOpacity],
            chNumbers = prefs[chNumbers],
            chLogos = prefs[chLogos],
            chNownext = prefs[chNownext],
            chSort = prefs[chSort],
            audioLang = prefs[audioLang],
            subLang = prefs[subLang],
            prefQuality = prefs[prefQuality],
            prefFps = prefs[prefFps],
            startupPage = prefs[startupPage],
            appLanguage = prefs[appLanguage],
            userAgent = prefs[userAgent],
            syncOnStartup = prefs[syncOnStartup],
            syncIntervalHours = prefs[syncIntervalHours],
            epgRetentionDays = prefs[epgRetentionDays],
            forceSwVideo = prefs[forceSwVideo],
            forceSwAudio = prefs[forceSwAudio],
            audioPassthrough = prefs[audioPassthrough],
            rememberTracks = prefs[rememberTracks],
            lastAudioLang = prefs[lastAudioLang],
            lastSubLang = prefs[lastSubLang],
            lowEndMode = prefs[lowEndMode],
            declinedUpdateCode = prefs[declinedUpdateCode],
            textScale = prefs[textScale],
            clockCorner = prefs[clockCorner],
            clockOpacity = prefs[clockOpacity],
            catalogSort = prefs[catalogSort],
            liveRefreshMin = prefs[liveRefreshMin],
            playerStreamInfo = prefs[playerStreamInfo],
            versionLang = prefs[versionLang],
            askStillWatching = prefs[askStillWatching],
            infoLang = prefs[infoLang],
        )
    }

    /**
     * Not part of PlayerSettings, so neither settingsFlow nor restore touches it.
     */
    private val deviceId = stringPreferencesKey("device_id")

    /** Идентификатор устройства; создаётся и сохраняется при первом обращении */
    suspend fun getDeviceId(): String {
        // The read and the write below are separate steps, not one edit.
        val prefs = context.settingsStore.data.first()
        val stored = prefs[deviceId]
        if (stored != null) return stored
        // Takes the first 8 characters of the random UUID string, which are all hex. For example,
        // "1a2b3c4d-…" gives "dev-1a2b3c4d".
        val id = "dev-" + UUID.randomUUID().toString().take(8)
        // Persisted so that every later call returns the same id until setDeviceId replaces it.
        context.settingsStore.edit { it[deviceId] = id }
        return id
    }

    /**
     * Each id has its own key. A missing key, or one holding "", yields an empty set.
     */
    suspend fun getEmptiedEventCats(id: String): Set<String> {
        val prefs = context.settingsStore.data.first()
        val raw = prefs[stringPreferencesKey("emptied_event_cats_$id")]
        // Entries are newline-separated, so a category containing '\n' would come back split into
        // several. Blank entries are dropped.
        return raw?.split('\n')?.filter { it.isNotBlank() }?.toSet() ?: emptySet()
    }

    /** Переносит PIN в открытом виде в hash/salt */
    suspend fun migrateLegacyPin() {
        // The legacy value comes from this snapshot, read before the edit opens.
        val prefs = context.settingsStore.data.first()
        val legacy = prefs[parentalPin] ?: ""
        // A missing or blank plaintext PIN means nothing is left to migrate. This makes repeat
        // calls no-ops once the key has been removed.
        if (legacy.isBlank()) return
        context.settingsStore.edit {
            // A fresh random salt per migration, so equal PINs produce different hashes.
            val salt = UUID.randomUUID().toString()
            // The hash is SHA-256 over salt followed by PIN, in the platform default charset,
            // written as 64 lowercase hex characters (two per byte).
            val hash = MessageDigest.getInstance("SHA-256")
                .digest((salt + legacy).toByteArray())
                .joinToString("") { b -> "%02x".format(b) }
            it[parentalPinHash] = hash
            it[parentalPinSalt] = salt
            // Epoch milliseconds at the moment of migration.
            it[parentalPinAt] = System.currentTimeMillis()
            // Removed in the same edit that writes the hash. Either both are committed or neither
            // is, so the PIN is never lost or left in both forms.
            it.remove(parentalPin)
        }
    }

    /**
     * Writes only the non-null fields. A null field leaves the current stored value as it is, so
     * restore never clears a key. All fields are committed in one edit.
     */
    suspend fun restore(settings: PlayerSettings) {
        context.settingsStore.edit { prefs ->
            settings.bufferSeconds?.let { prefs[bufferSeconds] = it }
            settings.aspectMode?.let { prefs[aspectMode] = it }
            settings.streamFormat?.let { prefs[streamFormat] = it }
            settings.resumeOnStart?.let { prefs[resumeOnStart] = it }
            settings.autoFrameRate?.let { prefs[autoFrameRate] = it }
            settings.epgOffsetMin?.let { prefs[epgOffsetMin] = it }
            settings.skipIntroSeconds?.let { prefs[skipIntroSeconds] = it }
            settings.subtitleScale?.let { prefs[subtitleScale] = it }
            settings.tuneTimeoutSeconds?.let { prefs[tuneTimeoutSeconds] = it }
            settings.lockOnOpen?.let { prefs[lockOnOpen] = it }
            settings.hideAdult?.let { prefs[hideAdult] = it }
            settings.startOnBoot?.let { prefs[startOnBoot] = it }
            settings.accentOverride?.let { prefs[accentOverride] = it }
            settings.clock24h?.let { prefs[clock24h] = it }
            settings.guideOpacity?.let { prefs[guideOpacity] = it }
            settings.chNumbers?.let { prefs[chNumbers] = it }
            settings.chLogos?.let { prefs[chLogos] = it }
            settings.chNownext?.let { prefs[chNownext] = it }
            settings.chSort?.let { prefs[chSort] = it }
            settings.audioLang?.let { prefs[audioLang] = it }
            settings.subLang?.let { prefs[subLang] = it }
            settings.prefQuality?.let { prefs[prefQuality] = it }
            settings.prefFps?.let { prefs[prefFps] = it }
            settings.startupPage?.let { prefs[startupPage] = it }
            settings.appLanguage?.let { prefs[appLanguage] = it }
            settings.userAgent?.let { prefs[userAgent] = it }
            settings.syncOnStartup?.let { prefs[syncOnStartup] = it }
            settings.syncIntervalHours?.let { prefs[syncIntervalHours] = it }
            settings.epgRetentionDays?.let { prefs[epgRetentionDays] = it }
            settings.forceSwVideo?.let { prefs[forceSwVideo] = it }
            settings.forceSwAudio?.let { prefs[forceSwAudio] = it }
            settings.audioPassthrough?.let { prefs[audioPassthrough] = it }
            settings.rememberTracks?.let { prefs[rememberTracks] = it }
            settings.lastAudioLang?.let { prefs[lastAudioLang] = it }
            settings.lastSubLang?.let { prefs[lastSubLang] = it }
            settings.lowEndMode?.let { prefs[lowEndMode] = it }
            settings.declinedUpdateCode?.let { prefs[declinedUpdateCode] = it }
            settings.textScale?.let { prefs[textScale] = it }
            settings.clockCorner?.let { prefs[clockCorner] = it }
            settings.clockOpacity?.let { prefs[clockOpacity] = it }
            settings.catalogSort?.let { prefs[catalogSort] = it }
            settings.liveRefreshMin?.let { prefs[liveRefreshMin] = it }
            settings.playerStreamInfo?.let { prefs[playerStreamInfo] = it }
            settings.versionLang?.let { prefs[versionLang] = it }
            settings.askStillWatching?.let { prefs[askStillWatching] = it }
            settings.infoLang?.let { prefs[infoLang] = it }
        }
    }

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
     * Stored as a single newline-joined string. An empty set stores "", which getEmptiedEventCats
     * reads back as empty.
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
        // The trimmed value is applied before the write, while the stored value keeps its
        // whitespace. If the edit throws, the language is already applied but not saved.
        ConfigRepository.setCurrentLanguage(value.trim())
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
        // Runs only after the edit has completed. If the write throws, the cache is left
        // untouched.
        InfoCache.invalidate()
    }

    /**
     * Hash, salt and time are written in one edit, so a reader never sees a hash paired with a
     * different salt.
     */
    suspend fun setParentalPin(hash: String, salt: String, at: Long) {
        context.settingsStore.edit {
            it[parentalPinHash] = hash
            it[parentalPinSalt] = salt
            it[parentalPinAt] = at
        }
    }

    /**
     * Replaces the generated id. getDeviceId returns this value from then on.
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
     * A single snapshot. Later changes are not reflected in the returned object.
     */
    suspend fun currentSettings(): PlayerSettings = settingsFlow.first()
}
