package com.ixtato.player.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so stored settings saved before a field existed still decode with
 * that default. Renaming or removing a property changes the stored key, which is why retired
 * fields stay declared.
 */
@Serializable
data class AppSettings(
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
        // The legacy plain PIN is checked first, so while it is set the personal PIN hash and salt
        // are ignored.
        var pin = parentalPin
        // isBlank, not isEmpty, so a whitespace-only legacy PIN counts as unset and the personal
        // PIN is used instead. The token is built only from a non-blank hash: salt "ab" and hash
        // "cd" give "#h:ab:cd", and an empty salt still yields "#h::cd".
        if (pin.isBlank()) pin = if (!pinHash.isBlank()) "#h:$pinSalt:$pinHash" else ""
        return pin
    }

    /** Effective EPG/guide refresh cadence in minutes; 0 option = follow the playlist sync. */
    fun getEffectiveLiveRefreshMin(): Int =
        if (liveRefreshMin <= 0) syncIntervalHours * 60 else liveRefreshMin
}
