/*
 * Dispatches a one-argument settings callback by action index and casts the untyped argument to
 * the type its branch expects. Most branches persist the new value through a coroutine launched on
 * host.scope and at once replace host.settings with a copy holding that value. Some also push the
 * value to a static setter on AppSettings2, LanguageTrackResolver or LanguageCatalog. Other
 * branches register a dispose hook, return the host, queue count refreshes through host.post, or
 * route to a section. The result is Unit except for the dispose registration and the host itself.
 */
package app.account

import androidx.compose.runtime.DisposableEffectScope
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.LanguageCatalog
import com.ixtato.player.data.LanguageTrackResolver
import com.ixtato.player.data.SettingsStore
import kotlinx.coroutines.launch

// The action index selects which settings callback this instance serves.
class SettingsUpdateHandler(
    private val host: SettingsView,
    private val action: Int
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (action) {
            // p1 must be the DisposableEffectScope. The returned dispose result calls
            // host.release() when the effect leaves composition.
            0 -> {
                (p1 as DisposableEffectScope).onDispose { host.release() }
            }
            1 -> {
                // Returns the host itself and ignores p1.
                host
            }
            2 -> {
                // A p1 of the wrong type fails this cast with ClassCastException before anything
                // is launched or changed. The same holds for every casting branch below.
                val value = p1 as Int
                host.scope.launch {
                    AppSettings2.settings().setBufferLevel(value)
                }
                // The copy assignment does not wait for the launched write, so host.settings
                // already holds the new value while persisting may still be pending.
                host.settings = host.settings.copy(bufferMode = value)
                Unit
            }
            3 -> {
                val value = p1 as Boolean
                host.scope.launch {
                    AppSettings2.settings().setHardwareDecode(value)
                }
                host.settings = host.settings.copy(hardwareDecode = value)
                Unit
            }
            4 -> {
                val value = p1 as String
                host.scope.launch {
                    AppSettings2.settings().setAudioChannels(value)
                }
                // Besides the launched write, the string goes to the static setStereoSimple
                // immediately.
                AppSettings2.setStereoSimple(value)
                host.settings = host.settings.copy(audioChannels = value)
                Unit
            }
            5 -> {
                // Boolean toggles follow the same pattern: they are persisted in the background
                // and mirrored in host.settings at once.
                val value = p1 as Boolean
                host.scope.launch {
                    AppSettings2.settings().setTextureRender(value)
                }
                host.settings = host.settings.copy(textureRender = value)
                Unit
            }
            6 -> {
                val value = p1 as Boolean
                host.scope.launch {
                    AppSettings2.settings().setLogging(value)
                }
                host.settings = host.settings.copy(diagnosticsLogging = value)
                Unit
            }
            7 -> {
                val value = p1 as Int
                host.scope.launch {
                    AppSettings2.settings().setSeekDefaultDuration(value)
                }
                host.settings = host.settings.copy(presentationType = value)
                Unit
            }
            8 -> {
                val value = p1 as Int
                host.scope.launch {
                    AppSettings2.settings().setSeekDuration(value)
                }
                host.settings = host.settings.copy(layoutFormat = value)
                Unit
            }
            9 -> {
                val value = p1 as Int
                host.scope.launch {
                    AppSettings2.settings().setSubtitleTrackType(value)
                }
                host.settings = host.settings.copy(autoChannelSwitch = value)
                Unit
            }
            10 -> {
                val value = p1 as Int
                host.scope.launch {
                    AppSettings2.settings().setSwitchDelaySec(value)
                }
                // The value becomes a Long before the multiply, so large second counts do not
                // overflow Int. For example, 5 seconds gives 5000L.
                AppSettings2.setDelayMillis(value.toLong() * 1000L)
                host.settings = host.settings.copy(switchDelaySec = value)
                Unit
            }
            11 -> {
                val value = p1 as Boolean
                host.scope.launch {
                    AppSettings2.settings().setAutoCheckUpdates(value)
                }
                host.settings = host.settings.copy(autoUpdate = value)
                Unit
            }
            12 -> {
                val value = p1 as Int
                host.scope.launch {
                    AppSettings2.settings().setReconnectInterval(value)
                }
                host.settings = host.settings.copy(statsRefreshSec = value)
                Unit
            }
            13 -> {
                val value = p1 as Int
                host.scope.launch {
                    AppSettings2.settings().setBufferLevelNetwork(value)
                }
                host.settings = host.settings.copy(bufferModeNetwork = value)
                Unit
            }
            14 -> {
                val value = p1 as Boolean
                host.scope.launch {
                    AppSettings2.settings().setAutoUpdateEnabled(value)
                }
                host.settings = host.settings.copy(autoInfoEnabled = value)
                Unit
            }
            15 -> {
                val value = p1 as Boolean
                host.scope.launch {
                    AppSettings2.settings().setAutoDeinterlace(value)
                }
                host.settings = host.settings.copy(autoDeinterlace = value)
                Unit
            }
            16 -> {
                val requested = p1 as Int
                // clampDuration takes the request and the current rewindSeconds and returns a
                // pair. The first part becomes rewindSeconds and the static duration, and the
                // second becomes syncIntervalHours.
                val clamped = SettingsStore.clampDuration(
                    requested, host.settings.rewindSeconds
                )
                val seconds = clamped.first
                val interval = clamped.second
                host.settings = host.settings.copy(
                    rewindSeconds = seconds,
                    syncIntervalHours = interval,
                )
                AppSettings2.setDurationSeconds(seconds)
                // The value persisted here is the unclamped request, not either part of the
                // clamped pair.
                host.scope.launch {
                    AppSettings2.settings().setReauthMinutes(requested)
                }
                Unit
            }
            17 -> {
                val version = p1 as String
                host.scope.launch {
                    AppSettings2.settings().setAppVersion(version)
                }
                // The string also goes to LanguageTrackResolver.setVersion at once, alongside the
                // launched write.
                LanguageTrackResolver.setVersion(version)
                host.settings = host.settings.copy(appVersion = version)
                Unit
            }
            18 -> {
                val language = p1 as String
                host.scope.launch {
                    AppSettings2.settings().setLanguage(language)
                }
                // LanguageCatalog gets the new language synchronously, while the stored value is
                // written in the background.
                LanguageCatalog.setCurrentLanguage(language)
                host.settings = host.settings.copy(language = language)
                Unit
            }
            19 -> {
                val version = p1 as String
                host.scope.launch {
                    AppSettings2.settings().setAudioTrack(version)
                }
                host.settings = host.settings.copy(audioTrack = version)
                Unit
            }
            20 -> {
                val configuration = p1 as String
                host.scope.launch {
                    AppSettings2.settings().setSubtitleTrack(configuration)
                }
                host.settings = host.settings.copy(subtitleTrack = configuration)
                Unit
            }
            21 -> {
                val value = p1 as Boolean
                host.scope.launch {
                    AppSettings2.settings().setHdrTone(value)
                }
                // setBooleanFlag mirrors the value in AppSettings2 without waiting for the
                // launched write.
                AppSettings2.setBooleanFlag(value)
                host.settings = host.settings.copy(hdrToDoviEnabled = value)
                Unit
            }
            22 -> {
                val speed = p1 as Int
                host.scope.launch {
                    AppSettings2.settings().setResumePlayback(speed)
                }
                host.settings = host.settings.copy(resumePlaybackPct = speed)
                Unit
            }
            23 -> {
                val value = p1 as Boolean
                host.scope.launch {
                    AppSettings2.settings().setResumeEnabled(value)
                }
                // Besides the persisted value, setSyncFlag receives the flag directly.
                AppSettings2.setSyncFlag(value)
                host.settings = host.settings.copy(resumeSyncEnabled = value)
                Unit
            }
            24 -> {
                // Count refreshes are queued through host.post rather than run inside the
                // callback.
                host.post { host.refreshFeatureCount() }
                Unit
            }
            25 -> {
                host.post { host.refreshSkipNoticeCount() }
                Unit
            }
            26 -> {
                // Indexes 26 and 27 both queue refreshParentalCount.
                host.post { host.refreshParentalCount() }
                Unit
            }
            27 -> {
                host.post { host.refreshParentalCount() }
                Unit
            }
            28 -> {
                val section = p1 as String
                // Routes the string straight to onChoose and changes no settings.
                host.onChoose(section)
                Unit
            }
            else -> {
                // Any index above 28 lands here and treats p1 as the current section. The section
                // is updated in memory right away and persisted in the background.
                val section = p1 as String
                host.settings = host.settings.copy(currentSection = section)
                host.scope.launch {
                    AppSettings2.settings().setCurrentSection(section)
                }
                Unit
            }
        }
    }
}
