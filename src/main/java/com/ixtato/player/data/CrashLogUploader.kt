package com.ixtato.player.data

import android.content.Context
import com.ixtato.player.core.net.Net
import java.io.File

/**
 * One-shot uploader for a pending crash log in the cache directory.
 */
object CrashLogUploader {
    private const val PENDING_CRASH_LOG = "pending-crash.log"

    /** Uploads the pending crash report, then deletes the local file after a confirmed backend response. */
    suspend fun uploadPendingCrashLog(context: Context) {
        val crashFile = File(context.applicationContext.cacheDir, PENDING_CRASH_LOG)
        if (!crashFile.exists()) return

        // Without an active repository the file is kept for a later call.
        val repo = AppSettings2.activeRepository() ?: return
        val logText = crashFile.runCatching { readText() }.getOrNull()
        // An unreadable or blank log is deleted without uploading.
        if (logText.isNullOrBlank()) {
            crashFile.delete()
            return
        }

        val metadata = "{\"app_name\":\"M3UTool\",\"version\":\"1.0.38\"," +
            "\"build\":\"3596867\",\"kind\":\"auto-crash\"," +
            "\"host\":\"${repo.profile.host}\"}"
        // A thrown error or a response without ok keeps the file, so the next call retries the
        // upload.
        runCatching {
            val api = Net.api(repo.profile.host)
            api.uploadPlayerLogs(repo.profile.username, repo.profile.password, logText, metadata)
        }.onSuccess { response ->
            if (response.ok) crashFile.delete()
        }
    }
}
