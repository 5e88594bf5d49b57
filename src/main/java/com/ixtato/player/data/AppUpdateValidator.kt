/*
 * Decides whether an app-version reply can be taken as an update. normalizeOrigin reduces a URL to
 * its scheme, lowercased host and non-default port. isSameOrigin compares an APK URL with one
 * origin. selectUpdate walks the allowed origins in order and returns the first match as an
 * AvailableVersion.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.AppVersionResponse
import java.net.URI
import java.util.Locale

/** Accepts only a newer version whose APK is served from an allowed origin and carries a SHA-256 digest. */
internal object AppUpdateValidator {
    /**
     * Exactly 64 hex digits in either case, with nothing around them; the reply's digest is
     * trimmed before matching.
     */
    private val SHA256_PATTERN = Regex("^[0-9a-fA-F]{64}$")
    const val MAX_HEADER_BYTES: Long = 2L * 1024L * 1024L
    const val MAX_APK_BYTES: Long = 64L * 1024L * 1024L
    fun normalizeOrigin(raw: String, allowInsecure: Boolean): String? {
        val uri = runCatching { URI(raw.trim()) }.getOrNull() ?: return null
        val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return null
        if (scheme != "https" && !(allowInsecure && scheme == "http")) return null
        val host = uri.host?.takeIf { it.isNotBlank() } ?: return null
        val defaultPort = if (scheme == "https") 443 else 80
        val port = if (uri.port > 0 && uri.port != defaultPort) ":${uri.port}" else ""
        return "$scheme://${host.lowercase(Locale.ROOT)}$port"
    }

    fun isSameOrigin(candidateUrl: String, allowedOrigin: String): Boolean {
        val candidate = runCatching { URI(candidateUrl) }.getOrNull() ?: return false
        val allowed = runCatching { URI(allowedOrigin) }.getOrNull() ?: return false
        val allowedScheme = allowed.scheme?.lowercase(Locale.ROOT) ?: return false
        if (allowedScheme != "https" && allowedScheme != "http") return false
        if (candidate.scheme?.lowercase(Locale.ROOT) != allowedScheme) return false
        if (allowed.host == null || candidate.host == null) return false
        val defaultPort = if (allowedScheme == "https") 443 else 80
        val allowedPort = if (allowed.port == -1) defaultPort else allowed.port
        val candidatePort = if (candidate.port == -1) defaultPort else candidate.port
        return candidate.host.equals(allowed.host, ignoreCase = true) &&
            candidatePort == allowedPort
    }

    /** Returns the offer for the first allowed origin that the response's APK URL matches. */
    fun selectUpdate(response: AppVersionResponse, allowedOrigins: List<String>): AvailableVersion? {
        for (allowedOrigin in allowedOrigins) {
            // Only versions above this code are offered.
            if (!response.ok || response.version_code <= 3596867) continue
            val url = response.url.trim()
            // A blank URL, or one served from another origin, moves on to the next allowed origin.
            if (url.isBlank() || !isSameOrigin(url, allowedOrigin)) continue
            if (!SHA256_PATTERN.matches(response.sha256.trim())) continue
            return AvailableVersion(
                versionCode = response.version_code,
                versionName = response.version_name,
                url = url,
                size = response.size.coerceAtLeast(0L),
                sha256 = response.sha256.trim().lowercase(Locale.ROOT),
            )
        }
        // Also reached when the origin list is empty.
        return null
    }
}
