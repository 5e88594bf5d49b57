/*
 * Suspend function object that writes the enabled flag, host, share, user, password and path of an
 * SMB configuration into their preference keys, replacing the stored values.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class SettingsWriter(
    private val prefs: SmbSettingsStore,
    private val settings: SmbConfig,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(receiver: MutablePreferences) {
        receiver[prefs.smbEnabledKey] = settings.enabled
        receiver[prefs.smbHostKey] = settings.host
        receiver[prefs.smbShareKey] = settings.share
        receiver[prefs.smbUserKey] = settings.user
        receiver[prefs.smbPassKey] = settings.pass
        receiver[prefs.smbPathKey] = settings.path
    }
}
