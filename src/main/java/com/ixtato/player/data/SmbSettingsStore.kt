package com.ixtato.player.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Holds SMB connection settings in the store returned by Context.smbStore. Reads and writes
 * both reach that store through the context.
 */
class SmbSettingsStore(private val context: Context) {

    /**
     * Keep these key names unchanged. Renaming one leaves any value already saved under the old
     * name unread.
     */
    internal val smbEnabledKey: Preferences.Key<Boolean> = booleanPreferencesKey("smb_enabled")
    internal val smbHostKey: Preferences.Key<String> = stringPreferencesKey("smb_host")
    internal val smbShareKey: Preferences.Key<String> = stringPreferencesKey("smb_share")
    internal val smbUserKey: Preferences.Key<String> = stringPreferencesKey("smb_user")
    internal val smbPassKey: Preferences.Key<String> = stringPreferencesKey("smb_pass")
    internal val smbPathKey: Preferences.Key<String> = stringPreferencesKey("smb_path")

    // Built once here, so every settingsFlow reader shares one flow. Each new collection
    // subscribes to the store again.
    val settingsFlow: Flow<SmbConfig> = SmbSettingsFlow(context.smbStore.data, this)

    /**
     * Writes through SettingsWriter into the same store that the settings flow reads. Collectors
     * of that flow may then see the saved values.
     */
    suspend fun saveSettings(smbSettings: SmbConfig) {
        context.smbStore.edit(SettingsWriter(this, smbSettings))
    }

    suspend fun loadSettings(): SmbConfig = settingsFlow.first()

    companion object {
        const val VERSION = 8
    }
}
