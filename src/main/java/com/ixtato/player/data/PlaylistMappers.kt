/*
 * Maps a connection profile to a stored Profile and normalises poster URLs, and both functions
 * fall back to readable defaults on blank input.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.ConnectionProfile

object PlaylistMappers {

    /**
     * A blank label becomes "Playlist", and a blank xtream_base falls back to host.
     */
    fun fromProfile(profile: ConnectionProfile): Profile {
        return Profile(
            label = profile.label.ifBlank { "Playlist" },
            host = profile.xtream_base.ifBlank { profile.host },
            username = profile.username,
            password = profile.password,
            expiresAt = profile.expires_at
        )
    }

    /**
     * Trims the URL; a TMDB image size segment (`/t/p/w<digits>/`) is
     * rewritten to w780. Blank input gives null.
     */
    fun normalizePosterUrl(poster: String?): String? {
        val trimmed = poster?.trim()?.ifEmpty { null } ?: return null
        var start = trimmed.indexOf("image.tmdb.org/t/p/")
        if (start < 0) return trimmed
        // "image.tmdb.org/t/p/" is 19 characters long, so start now points at the size segment.
        start += 19
        val end = trimmed.indexOf('/', start)
        // This covers both a missing slash (-1) and an empty segment. For example,
        // ".../t/p/w500/a.jpg" gives size "w500" and becomes ".../t/p/w780/a.jpg", while
        // "original" stays unchanged.
        if (end <= start) return trimmed
        val size = trimmed.substring(start, end)
        if (size.length >= 2 && size[0] == 'w') {
            val digits = size.drop(1)
            for (c in digits) {
                if (!Character.isDigit(c)) return trimmed
            }
            return trimmed.substring(0, start) + "w780" + trimmed.substring(end)
        }
        return trimmed
    }

}
