package app.navigation

import com.ixtato.player.App
import com.ixtato.player.data.CrashLogUploader

/** Crash-log upload; failures are ignored. */
internal suspend fun uploadCrashLog(app: App) {
    // Any exception from the upload is caught and dropped here.
    runCatching { CrashLogUploader.uploadPendingCrashLog(app) }
}
