package com.ixtato.player.licence

import java.security.MessageDigest

internal object LoginHash {

    /** Marks that no credentials were available to check. */
    const val NEEDS_PASSWORD = "no credentials to check"

    fun of(username: String, password: String): String =
        "$username\n$password".sha256()

    /**
     * Whether [wantUser] and the stored hash [serverPassword] match this username and
     * password. Username match is case-insensitive. A missing or blank [serverPassword]
     * can't be checked against, so it passes.
     */
    fun matches(username: String, password: String, wantUser: String, serverPassword: String?): Boolean {
        if (!username.equals(wantUser, ignoreCase = true)) return false
        val stored = serverPassword?.trim().orEmpty()
        return stored.isEmpty() || stored.equals(of(username, password), ignoreCase = true)
    }

    /**
     * Removes `password=` from an M3U8 URL's query, leaving every other param untouched.
     * If no params remain, the `?` goes too.
     */
    fun stripPassword(m3uUrl: String): String {
        val q = m3uUrl.indexOf('?')
        if (q == -1) return m3uUrl
        val base = m3uUrl.substring(0, q)
        val params = m3uUrl.substring(q + 1).split('&').filterNot {
            it.substringBefore('=').equals("password", ignoreCase = true)
        }
        return if (params.isEmpty()) base else "$base?${params.joinToString("&")}"
    }

    private fun String.sha256(): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(toByteArray())
        val hex = StringBuilder(bytes.size * 2)
        bytes.forEach { hex.append("%02x".format(it)) }
        return hex.toString()
    }
}
