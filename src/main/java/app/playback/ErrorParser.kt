/*
 * Works out why a stream request was refused and maps that reason to a string resource.
 */
package app.playback

import com.ixtato.player.R

object ErrorParser {

    val REASON_PATTERN = Regex("\"reason\"\\s*:\\s*\"([a-z_]+)\"")

    val ERROR_PATTERN = Regex("^\\s*\\{\\s*\"ok\"\\s*:\\s*false\\s*,\\s*\"error\"\\s*:")

    fun extractRefusalReason(bodyStart: ByteArray?, headers: Map<String, List<String>>?): String? {
        // A non-blank refusal header, matched by name in any case, wins over the body.
        headers?.entries?.firstOrNull { it.key.equals("X-IxtaTo-Refusal", ignoreCase = true) }
            ?.value?.firstOrNull()?.trim()?.takeIf { it.isNotEmpty() }
            ?.let { return it }
        if (bodyStart == null || bodyStart.isEmpty()) return null
        // Only the first 512 bytes at most are decoded and searched.
        val text = String(bodyStart.copyOf(minOf(bodyStart.size, 512)), Charsets.UTF_8)
        if (!ERROR_PATTERN.containsMatchIn(text)) return null
        // A JSON error body with no lowercase reason field yields "panel", which maps to the
        // generic other message.
        return REASON_PATTERN.find(text)?.groupValues?.get(1) ?: "panel"
    }

    fun stringResForReason(reason: String?): Int = when (reason) {
        "domain" -> R.string.refusal_domain
        "paused" -> R.string.refusal_paused
        "expired" -> R.string.refusal_expired
        "stopped" -> R.string.refusal_stopped
        "unavailable" -> R.string.refusal_domain
        null -> R.string.refusal_unknown
        else -> R.string.refusal_other
    }
}
