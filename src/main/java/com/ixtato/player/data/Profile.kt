package com.ixtato.player.data

import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Each Profile built without an id gets a new random UUID, and so a new identity.
 */
@Serializable
data class Profile(
    val id: String = UUID.randomUUID().toString(),
    val label: String,
    val host: String,
    val username: String,
    val password: String,
    val expiresAt: String? = null,
    /** Playlist kind: "xtream" by default, "m3u" for M3U playlists. */
    val kind: String = "xtream",
    /** M3U playlist URL when [kind] == "m3u"; blank by default. */
    val m3uUrl: String = "",
    /** Additional playlist sources of this profile, or null when it has none. */
    val sources: List<PlaylistSource>? = null,
) {
    /** True when this profile is an M3U playlist. */
    val isM3u: Boolean get() = kind == "m3u"

    fun resolveUrl(s: String?): String? {
        val raw = s?.trim()?.takeIf { it.isNotBlank() } ?: return null
        return if (raw.startsWith("/")) "${host.trimEnd('/')}$raw" else raw
    }

    /** Sources, or an empty list when there are none. */
    val sourcesOrEmpty: List<PlaylistSource> get() = sources.orEmpty()

    /** Copy of this profile holding [newSources]. */
    fun copyWithSources(newSources: List<PlaylistSource>): Profile =
        copy(sources = newSources)

    /** This profile followed by one profile built from each of its sources. */
    fun flattenedProfiles(): List<Profile> =
        listOf(this) + sourcesOrEmpty.map { source ->
            Profile(
                id = source.id,
                label = source.label.ifBlank { "Playlist" },
                host = source.host,
                username = source.username,
                password = source.password,
                kind = source.kind.ifBlank { "xtream" },
                m3uUrl = source.m3uUrl,
            )
        }

    companion object {
        const val POSTER_SIZE = 342
        const val BACKDROP_SIZE = 780
        const val LOGO_SIZE = 160
        const val THUMB_SIZE = 500
        private val posterWidths = intArrayOf(92, 154, 185, 342, 500, 780, 1280)
        private val logoWidths = intArrayOf(80, 160, 240, 320)
        private val backdropWidths = intArrayOf(780, 1280, 1920)

        /** A new profile from the panel's account answer (an activation code's, a sign-in's). */
        @JvmStatic
        fun fromProfile(connection: com.ixtato.player.core.net.ConnectionProfile): Profile = Profile(
            label = connection.label.ifBlank { connection.username },
            host = connection.host.ifBlank { connection.xtream_base },
            username = connection.username,
            password = connection.password,
            expiresAt = connection.expires_at,
        )
    }

    /** Resolves [rawUrl] and picks an image width suited to a slot [sizePx] pixels wide.
     *  Logo CDN URLs always get a `?w=` rung; `/img` and TMDB URLs are only ever
     *  lowered to a smaller rung. Other URLs pass through unchanged. */
    fun sizedImageUrl(sizePx: Int, rawUrl: String?): String? {
        val u = resolveUrl(rawUrl) ?: return null
        // Logo CDN: smallest listed width covering the slot, else the largest one.
        if (u.contains("/logo-cdn/")) {
            // E.g. sizePx 200 picks 240, and sizePx 400 is wider than every rung, so it picks 320.
            val target = logoWidths.firstOrNull { it >= sizePx } ?: logoWidths.last()
            return "$u?w=$target"
        }
        // `/img`: only lower an existing `w=` parameter, and only for wide slots.
        if (u.contains("/img?") && sizePx >= backdropWidths[0]) {
            val wMatch = Regex("([?&])w=(\\d+)").find(u) ?: return u
            val wValue = wMatch.groupValues[2].toIntOrNull() ?: return u
            // Slots wider than 1920 leave the URL unchanged.
            val target = backdropWidths.firstOrNull { it >= sizePx } ?: return u
            // The width is never raised, e.g. w=1920 with a 1000px slot becomes w=1280, but w=780
            // stays.
            if (wValue <= target) return u
            // Reusing the matched '?' or '&' keeps the parameter in the same place.
            val prefix = wMatch.groupValues[1]
            return u.replaceRange(wMatch.range.first, wMatch.range.last + 1, "${prefix}w=$target")
        }
        // TMDB: swap the size segment after /t/p/ for a smaller rung.
        if ("image.tmdb.org/t/p/" !in u) return u
        val tRoot = u.indexOf("/t/p/")
        if (tRoot < 0) return u
        // Skips the five characters of "/t/p/" to reach the size segment.
        val start = tRoot + 5
        val slash = u.indexOf('/', start)
        if (slash <= start) return u
        val rung = u.substring(start, slash)
        val currentW = when {
            // "original" counts as unbounded, so any rung that fits replaces it.
            rung == "original" -> Int.MAX_VALUE
            rung.startsWith("w") -> rung.substring(1).takeWhile { it.isDigit() }.toIntOrNull() ?: return u
            else -> return u
        }
        // E.g. sizePx 300 turns "/t/p/original/x.jpg" into "/t/p/w342/x.jpg". Slots over 1280 are
        // left unchanged.
        val targetW = posterWidths.firstOrNull { it >= sizePx } ?: return u
        if (currentW <= targetW) return u
        return u.substring(0, start) + "w$targetW" + u.substring(slash)
    }
}
