/*
 * Writes the parental PIN settings in a DataStore edit: a blank lastSync clears the PIN, hash and
 * salt, otherwise it is stored only as a hash with a fresh salt, leaving the plain PIN empty. The
 * change time is recorded either way.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class SyncStatusEmitter(private val syncKeys: AppSettings, private val lastSync: String) {
    suspend operator fun invoke(collector: MutablePreferences) {
        if (lastSync.isBlank()) {
            collector[syncKeys.parentalPin] = ""
            collector[syncKeys.parentalPinHash] = ""
            collector[syncKeys.parentalPinSalt] = ""
        } else {
            val salt = PinHasher.generateSalt()
            collector[syncKeys.parentalPin] = ""
            collector[syncKeys.parentalPinSalt] = salt
            collector[syncKeys.parentalPinHash] = PinHasher.hashPin(salt, lastSync)
        }
        collector[syncKeys.parentalPinAt] = System.currentTimeMillis()
    }
}
