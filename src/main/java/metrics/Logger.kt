package metrics

import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Logger {
    val timeFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
    val recentLogs = ArrayDeque<String>(60)
    val logFlow = MutableStateFlow<List<String>>(emptyList())

    // Pre-compiled sanitization patterns: stream paths, credential path segments
    // in URLs, and credential query parameters.
    val pathPattern = Regex("(/(?:live|movie|series|timeshift)/)[^/\\s\"'?#]+/[^/\\s\"'?#]+(?=/)")
    val urlPattern = Regex("(https?://[^/\\s\"']+/)[^/\\s\"'?#]+/[^/\\s\"'?#]+(?=/\\d+(?:\\.\\w{1,5})?(?:[?#\\s\"']|$))")
    /**
     * Single-letter keys u and p only match at the start or after ?, &, or whitespace.
     */
    val credentialPattern = Regex("""(?i)((?:^|[?&\s])(?:username|password|pass|pwd|secret|token|u|p)=)[^&\s"'#]*""")

    // Redacts stream path segments and credential query parameters. If a regex
    // fails, the original message is returned so logging still goes ahead.
    fun sanitize(text: String): String {
        if (text.isEmpty()) return text
        return runCatching { sanitizeRaw(text) }.getOrElse { text }
    }

    private fun sanitizeRaw(msg: String): String {
        var out = msg
        out = out.replace(pathPattern) { "${it.groupValues[1]}*/*" }
        out = out.replace(urlPattern) { "${it.groupValues[1]}*/*" }
        out = out.replace(credentialPattern) { "${it.groupValues[1]}*" }
        return out
    }

    fun log(tag: String, msg: String) {
        // The lock also guards SimpleDateFormat and ArrayDeque, neither of which is thread-safe.
        synchronized(this) {
            val cleanMsg = sanitize(msg)
            Log.i("IxtaTo", "[$tag] $cleanMsg")
            val line = "${timeFormat.format(Date())} $tag: $cleanMsg"
            recentLogs.addLast(line)
            // Keeps only the 60 newest lines.
            while (recentLogs.size > 60) recentLogs.removeFirst()
            // Publishes a copy, so collectors never see the deque change later.
            logFlow.value = recentLogs.toList()
        }
    }
}
