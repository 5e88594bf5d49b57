/*
 * Copies each AppSettings field into its preference key in the given editor. Booleans are turned
 * into 1 or 0 integers, and the other values are stored as they are. The PIN branches ensure that
 * the hash and salt are always written together as a matching pair.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Writes the settings into the preferences. A stored PIN hash and salt are written as given; otherwise
 * a plaintext PIN is hashed with a new salt. The plaintext PIN key is always cleared.
 */
suspend fun settingsWriteCoroutine(editor: MutablePreferences, store: SettingsStore, registry: AppSettings) {
    editor[store.bufferSeconds] = registry.bufferSeconds
    editor[store.aspectMode] = registry.aspectMode
    editor[store.streamFormat] = registry.streamFormat
    editor[store.parentalPin] = ""
    // Booleans are stored as Int 1 or 0, so these keys must be Int keys, and a reader must treat 1
    // as true.
    editor[store.resumeOnStart] = if (registry.resumeOnStart) 1 else 0
    editor[store.autoFrameRate] = if (registry.autoFrameRate) 1 else 0
    editor[store.epgOffsetMin] = registry.epgOffsetMin
    editor[store.skipIntroSeconds] = registry.skipIntroSeconds
    editor[store.subtitleScale] = registry.subtitleScale
    editor[store.tuneTimeoutSeconds] = registry.tuneTimeoutSeconds
    editor[store.lockOnOpen] = if (registry.lockOnOpen) 1 else 0
    editor[store.hideAdult] = if (registry.hideAdult) 1 else 0
    editor[store.startOnBoot] = if (registry.startOnBoot) 1 else 0
    editor[store.accentOverride] = registry.accentOverride
    editor[store.clock24h] = if (registry.clock24h) 1 else 0
    editor[store.guideOpacity] = registry.guideOpacity
    editor[store.chNumbers] = if (registry.showChannelNumbers) 1 else 0
    editor[store.chLogos] = if (registry.showChannelLogos) 1 else 0
    editor[store.chNownext] = if (registry.showQualityBadges) 1 else 0
    editor[store.chSort] = registry.channelSort
    editor[store.audioLang] = registry.preferredAudioLang
    editor[store.preferredSubLang] = registry.preferredSubLang
    editor[store.prefQuality] = registry.preferredQuality
    editor[store.prefFps] = registry.preferredFps
    editor[store.startupPage] = registry.startupPage
    editor[store.appLanguage] = registry.appLanguage
    editor[store.userAgent] = registry.userAgent
    editor[store.syncOnStartupFlag] = if (registry.syncOnStartup) 1 else 0
    editor[store.syncIntervalHours] = registry.syncIntervalHours
    editor[store.epgRetentionDays] = registry.epgRetentionDays
    editor[store.forceSwVideo] = if (registry.forceSwVideo) 1 else 0
    editor[store.forceSwAudio] = if (registry.forceSwAudio) 1 else 0
    editor[store.audioPassthrough] = if (registry.audioPassthrough) 1 else 0
    editor[store.rememberTracks] = if (registry.rememberTracks) 1 else 0
    editor[store.lastAudioLang] = registry.lastAudioLang
    editor[store.lastSubLang] = registry.lastSubLang
    editor[store.lowEndMode] = registry.lowEndMode
    editor[store.declinedUpdateCode] = registry.declinedUpdateCode

    // A whitespace-only hash counts as blank. When a hash is present, any plaintext PIN is ignored
    // and nothing is rehashed.
    if (!registry.pinHash.isBlank()) {
        editor[store.parentalPinHash] = registry.pinHash
        editor[store.parentalPinSalt] = registry.pinSalt
    } else if (!registry.parentalPin.isBlank()) {
        // A fresh salt is made on each write, so saving the same PIN twice stores different
        // hashes. The salt is passed to hashPin before the PIN.
        val salt = PinHasher.generateSalt()
        editor[store.parentalPinSalt] = salt
        editor[store.parentalPinHash] = PinHasher.hashPin(salt, registry.parentalPin)
    } else {
        // Both are cleared so that no hash is left without its salt, or a salt without its hash.
        editor[store.parentalPinHash] = ""
        editor[store.parentalPinSalt] = ""
    }
    // The PIN time is written whichever branch ran.
    editor[store.parentalPinAt] = registry.pinAt
    editor[store.textScale] = registry.textScale
    editor[store.clockCorner] = registry.clockCorner
    editor[store.clockOpacity] = registry.clockOpacity
    editor[store.catalogSort] = registry.catalogSort
    editor[store.syncOnStartup] = registry.liveRefreshMin
    editor[store.playerStreamInfo] = if (registry.showStreamInfo) 1 else 0
    editor[store.versionLang] = registry.versionLang
    editor[store.askStillWatching] = if (registry.askStillWatching) 1 else 0
    editor[store.infoLang] = registry.infoLang
}
