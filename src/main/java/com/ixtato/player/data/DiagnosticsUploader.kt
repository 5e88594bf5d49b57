package com.ixtato.player.data

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Builds the diagnostics report (header, device report, recent logs) and hands it over on the
 * main thread: it is copied to the clipboard. When the whole report would reach 256000
 * characters, only the last 240000 characters of the logs are kept.
 */
internal object DiagnosticsUploader {
    /** The recent logs: this process's logcat tail ([LogcatReader]). */
    suspend fun buildReport(): String = withContext(Dispatchers.IO, LogcatReader())

    /** Returns the message telling how many log lines were copied. */
    @Throws(IOException::class)
    suspend fun uploadReport(context: Context): String {
        val base = "M3UTool · v1.0.38 · release\nhost=https://editor.panel.example\n\n" +
            CodecDiagnostics.buildDiagnosticsReport(context) + "\n\n"
        val nearEventLogs = buildReport()
        val baseAndNear = base + nearEventLogs
        // Example: a 1000-character base with 300000 characters of logs yields 241000 characters;
        // the base is never cut.
        val fullReport = if (baseAndNear.length < 256000) {
            baseAndNear
        } else {
            // Keep the end of the logs, which holds the most recent entries.
            base + nearEventLogs.takeLast(240000)
        }
        // The copy also receives the full, untrimmed logs, whose lines it counts.
        return withContext(Dispatchers.Main) { CopyLogsCoroutine(context, fullReport, nearEventLogs)() }
    }
}
