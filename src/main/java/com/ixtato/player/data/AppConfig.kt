package com.ixtato.player.data

/** Build-time settings of the app. */
object AppConfig {
    /**
     * The origin that offers app updates (`api/app-version`) and serves their APKs. A run points it
     * elsewhere with the system property `ixtato.host.editor.example` (a base URL).
     */
    fun getUpdateUrl(): String? = (System.getProperty("ixtato.host.editor.example") ?: "https://editor.example").trimEnd('/')

    /** The address the sign-in screen tells a user to open to pair this device: the editor's host. */
    fun pairingAddress(): String = getUpdateUrl().orEmpty().substringAfter("://")
}
