package com.ixtato.player.data

import android.content.Context
import com.ixtato.player.core.net.Net

/**
 * Builds a single combined diagnostics report and uploads it to the provider, which answers with a
 * short “support id”.
 *
 * The combined report is the codec diagnostics followed by the player log from [DiagnosticsUploader],
 * cut to [MAX_LOG_CHARS] characters.
 */
class PlayerLogUploader(
    private val context: Context,
    private val api: XtreamCatalogRepository,
) {
    /** Uploads the combined report. Returns a human string: the support id, or an error description. */
    suspend operator fun invoke(): String {
        val combined = buildString {
            // A failing codec report becomes empty, so the player log is still sent.
            val codec = runCatching { CodecDiagnostics.buildDiagnosticsReport(context) }.getOrDefault("")
            append(codec)
            append("\n\n")
            append(DiagnosticsUploader.buildReport())
        }.let { full ->
            if (full.length <= MAX_LOG_CHARS) full else full.take(MAX_LOG_CHARS)
        }

        val meta = """{"app_name":"M3UTool","version":"1.0.38","build":"release","host":"${api.profile.host}"}"""
        val result = runCatching {
            val profile = api.profile
            val client = Net.api(profile.host)
            client.uploadPlayerLogs(profile.username, profile.password, combined, meta)
        }
        val response = result.getOrNull()

        // The support id wins, then the server's error, then the exception message. An ok reply
        // with a blank support id falls through.
        return when {
            response?.ok == true && !response.support_id.isNullOrBlank() -> response.support_id
            response != null && !response.error.isNullOrBlank() -> "ERR: ${response.error}"
            else -> "ERR: ${result.exceptionOrNull()?.message ?: "upload failed"}"
        }
    }

    private companion object {
        const val MAX_LOG_CHARS = 480_000
    }
}
