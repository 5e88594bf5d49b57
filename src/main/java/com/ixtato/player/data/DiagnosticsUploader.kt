package com.ixtato.player.data

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Builds the diagnostics report (header, device report, recent logs) and hands it over on the
 * main thread. When the whole report would reach 256000 characters, only the last 240000
 * characters of the logs are kept.
 */
internal object DiagnosticsUploader {
    @Throws(IOException::class)
    suspend operator fun invoke(context: Context): Any? {
        val base = "M3UTool · v1.0.38 · release\nhost=https://editor.panel.example\n\n" +
            CodecDiagnostics.buildDiagnosticsReport(context) + "\n\n"
        val nearEventLogs = withContext(Dispatchers.IO) { AppLogs.snapshot() }
        val baseAndNear = base + nearEventLogs
        // Example: a 1000-character base with 300000 characters of logs yields 241000 characters;
        // the base is never cut.
        val fullReport = if (baseAndNear.length < 256000) {
            baseAndNear
        } else {
            // Keep the end of the logs, which holds the most recent entries.
            base + nearEventLogs.takeLast(240000)
        }
        // deliver also receives the full, untrimmed logs.
        return withContext(Dispatchers.Main) { DiagnosticsReport.deliver(context, fullReport, nearEventLogs) }
    }
}
