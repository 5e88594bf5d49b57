package com.ixtato.player.data

import kotlinx.serialization.Serializable

/** User-configured SMB share settings. */
@Serializable
public data class SmbConfig(
    public val enabled: Boolean = false,
    public val host: String = "",
    public val share: String = "",
    public val user: String = "",
    public val pass: String = "",
    public val path: String = "",
) {
    /** True when the share is enabled and both host and share are filled in. */
    public fun hasRequiredFields(): Boolean =
        enabled && host.isNotBlank() && share.isNotBlank()

    /**
     * Builds an `smb://host/share/[path/]name` URL; slashes around [host], [share]
     * and [path] are trimmed and an empty [path] is left out.
     */
    public fun buildSmbUrl(name: String): String {
        val dir = path.trim('/')
        val key = if (dir.isEmpty()) name else "$dir/$name"
        return "smb://" + host.trim('/') + "/" + share.trim('/') + "/" + key
    }
}
