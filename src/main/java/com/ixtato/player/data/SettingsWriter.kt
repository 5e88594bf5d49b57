package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class SettingsWriter(
    private val prefs: SmbSettingsStore,
    private val settings: SmbConfig,
) {
    /**
     * All six fields are written together, so every stored SMB value, the password included, is
     * replaced.
     */
    fun write(receiver: MutablePreferences) {
        receiver[prefs.smbEnabled] = settings.enabled
        receiver[prefs.smbHost] = settings.host
        receiver[prefs.smbShare] = settings.share
        receiver[prefs.smbUser] = settings.user
        receiver[prefs.smbPass] = settings.pass
        receiver[prefs.smbPath] = settings.path
    }
}
