/*
 * Runs the update check as a suspend function of a coroutine scope. It needs an active profile and
 * a configured update URL, queries the app-version endpoint under that base, and lets
 * AppUpdateValidator vet the reply against allowed origins before returning an AvailableVersion.
 */
package com.ixtato.player.data

import android.net.Uri
import com.ixtato.player.core.net.Net
import kotlinx.coroutines.CoroutineScope

/**
 * Asks the update endpoint for a newer version; null when none is offered or the check fails.
 * [ignoreIfInstalled] also offers a version the user declined (a check the user asked for).
 */
class AppUpdateCheck(private val ignoreIfInstalled: Boolean) : suspend (CoroutineScope) -> AvailableVersion? {
    /**
     * The scope argument is not used; the call just delegates to the no-argument operator.
     */
    override suspend fun invoke(scope: CoroutineScope): AvailableVersion? = invoke()

    suspend operator fun invoke(): AvailableVersion? {
        try {
            // Without an active profile, no request is made at all.
            AppSettings2.profileRepository().findActiveProfile()
                ?: return null
            val base = AppConfig.getUpdateUrl()
                ?: return null
            val build = if (!"".isBlank()) {
                ""
                    .substringAfterLast('/').substringBefore('?').removeSuffix(".apk")
            } else {
                ""
            }
            val q = "flavour=tv" +
                (if (!build.isBlank()) "&build=${Uri.encode(build)}" else "")
            val api = Net.api(base)
            val resp = api.appVersionAt("$base/api/app-version?$q")
            // listOfNotNull drops an origin that normalizeOrigin rejects, and distinct avoids
            // checking the same origin twice.
            val allowedOrigins = listOfNotNull(
                AppConfig.getUpdateUrl(),
                AppUpdateValidator.normalizeOrigin("https://editor.example", allowInsecure = false),
            ).distinct()
            val offer = AppUpdateValidator.selectUpdate(resp, allowedOrigins)
                ?: return null
            // For an automatic check, an offer whose code equals the declined one is dropped, but
            // a different code is still offered.
            if (!ignoreIfInstalled) {
                val declined = AppSettings2.settings().readSettings()
                if (declined.declinedUpdateCode == offer.versionCode) return null
            }
            return AvailableVersion(offer.versionCode, offer.versionName, offer.url, offer.size, offer.sha256)
        } catch (t: Throwable) {
            return null
        }
    }
}
