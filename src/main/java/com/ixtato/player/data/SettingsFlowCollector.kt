/*
 * Maps each DataStore Preferences snapshot to an AppSettings3 value and forwards it to the wrapped
 * collector, working as a hand-written map step in a flow chain. Every field is read fresh from
 * the current snapshot. Each emission is therefore a complete settings object, and nothing is kept
 * between emissions.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * upstream receives the mapped values. settings serves only as the holder of the preference keys
 * looked up on each snapshot.
 */
class SettingsFlowCollector(
    private val upstream: FlowCollector<AppSettings3>,
    private val settings: AppSettings
) : FlowCollector<Preferences> {
    /**
     * Suspends until upstream has handled the value, so a slow consumer slows the preferences
     * source. Any exception from upstream propagates out of emit.
     */
    override suspend fun emit(value: Preferences) {
        // An absent key falls back to a fixed default, so empty preferences give bufferSeconds 15,
        // streamFormat "ts" and skipIntroSeconds 80. Flags are stored as integers and read as true
        // only when equal to 1, so a stored 2 reads as false. Defaults differ per flag: clock24h
        // and audioPassthrough default to true, while hideAdult defaults to false. syncOnStartup
        // stays a raw integer, separate from the boolean syncOnStartupFlag.
        upstream.emit(AppSettings3(
            bufferSeconds = value[settings.bufferSeconds] ?: 15,
            aspectMode = value[settings.aspectMode] ?: 0,
            streamFormat = value[settings.streamFormat] ?: "ts",
            parentalPin = value[settings.parentalPin] ?: "",
            resumeOnStart = (value[settings.resumeOnStart] ?: 0) == 1,
            autoFrameRate = (value[settings.autoFrameRate] ?: 0) == 1,
            epgOffsetMin = value[settings.epgOffsetMin] ?: 0,
            skipIntroSeconds = value[settings.skipIntroSeconds] ?: 80,
            subtitleScale = value[settings.subtitleScale] ?: 1,
            tuneTimeoutSeconds = value[settings.tuneTimeoutSeconds] ?: 15,
            lockOnOpen = (value[settings.lockOnOpen] ?: 0) == 1,
            hideAdult = (value[settings.hideAdult] ?: 0) == 1,
            startOnBoot = (value[settings.startOnBoot] ?: 0) == 1,
            accentOverride = value[settings.accentOverride] ?: "",
            clock24h = (value[settings.clock24h] ?: 1) == 1,
            guideOpacity = value[settings.guideOpacity] ?: 70,
            chNumbers = (value[settings.chNumbers] ?: 1) == 1,
            chLogos = (value[settings.chLogos] ?: 1) == 1,
            chNownext = (value[settings.chNownext] ?: 1) == 1, chSort = value[settings.chSort] ?: 0,
            audioLang = value[settings.audioLang] ?: "",
            fallbackLang = value[settings.fallbackLang] ?: "",
            prefQuality = value[settings.prefQuality] ?: 0,
            prefFps = value[settings.prefFps] ?: 0,
            startupPage = value[settings.startupPage] ?: 3,
            appLanguage = value[settings.appLanguage] ?: "",
            userAgent = value[settings.userAgent] ?: "",
            syncOnStartupFlag = (value[settings.syncOnStartupFlag] ?: 1) == 1,
            syncIntervalHours = value[settings.syncIntervalHours] ?: 3,
            epgRetentionDays = value[settings.epgRetentionDays] ?: 2,
            forceSwVideo = (value[settings.forceSwVideo] ?: 0) == 1,
            forceSwAudio = (value[settings.forceSwAudio] ?: 0) == 1,
            audioPassthrough = (value[settings.audioPassthrough] ?: 1) == 1,
            rememberTracks = (value[settings.rememberTracks] ?: 1) == 1,
            lastAudioLang = value[settings.lastAudioLang] ?: "",
            lastSubLang = value[settings.lastSubLang] ?: "",
            lowEndMode = value[settings.lowEndMode] ?: 0,
            declinedUpdateCode = value[settings.declinedUpdateCode] ?: 0,
            parentalPinHash = value[settings.parentalPinHash] ?: "",
            parentalPinSalt = value[settings.parentalPinSalt] ?: "",
            parentalPinAt = value[settings.parentalPinAt] ?: 0L,
            textScale = value[settings.textScale] ?: 1,
            clockCorner = value[settings.clockCorner] ?: 0,
            clockOpacity = value[settings.clockOpacity] ?: 60,
            catalogSort = value[settings.catalogSort] ?: 0,
            syncOnStartup = value[settings.syncOnStartup] ?: 0,
            playerStreamInfo = (value[settings.playerStreamInfo] ?: 1) == 1,
            versionLang = value[settings.versionLang] ?: "",
            askStillWatching = (value[settings.askStillWatching] ?: 1) == 1,
            infoLang = value[settings.infoLang] ?: ""
        ))
    }
}
