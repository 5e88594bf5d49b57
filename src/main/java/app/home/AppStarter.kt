/*
 * Sets up app-wide state before the first screen: finds the active profile, matches the catalog
 * repository to it, chooses the start section, then loads the active viewer and applies stored
 * settings.
 */
package app.home

import app.navigation.SettingsApplier
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.HomeRowCache
import com.ixtato.player.data.LanguageTrackResolver
import com.ixtato.player.data.XtreamCatalogRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

object AppStarter {

    /**
     * Volatile so a value written by the coroutine running initialize is visible to threads that
     * read it afterwards; stays null until a call finds an active profile.
     */
    @JvmField @Volatile
    var section: String? = null

    suspend fun initialize(): Boolean {
        // Only a missing active profile gives false; every later failure still returns true.
        val profile = AppSettings2.profileRepository().findActiveProfile() ?: return false

        // Re-init repository if profile changed
        val currentRepoProfile = AppSettings2.activeRepository()?.profile?.id
        if (currentRepoProfile != profile.id) {
            AppSettings2.setRepository(XtreamCatalogRepository(profile))
        }

        // A failed read counts as no settings, so section falls back to HOME and the settings push
        // below is skipped.
        val settings = try {
            AppSettings2.settings().readSettings()
        } catch (e: Throwable) {
            null
        }
        // Startup page: 0 = live, 1 = movies, 2 = series, anything else = home
        val startupPage = settings?.startupPage ?: 3
        section = when (startupPage) {
            0 -> "LIVE"
            1 -> "VOD"
            2 -> "SERIES"
            else -> "HOME"
        }

        try {
            val activeState = AppSettings2.viewerRepository().getActiveViewer()
            AppSettings2.activeViewerId = activeState.id
            AppSettings2.kidsMode = activeState.isKids

            if (settings != null) {
                SettingsApplier.INSTANCE.emit(settings)
                LanguageTrackResolver.version = settings.versionLang
                LanguageTrackResolver.audio = settings.preferredAudioLang
            }

            // The home rows load when the home screen shows (HomeRowCache keeps them in memory only).
            return true
        } catch (e: CancellationException) {
            // Rethrown so cancelling the caller is not swallowed by the catch-all below.
            throw e
        } catch (e: Throwable) {
            return true
        }
    }
}
