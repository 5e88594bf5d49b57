/*
 * Stores a newly salted hash of defaultPin only when no non-blank PIN hash exists, so an existing
 * hash and salt are kept. The plain parentalPin entry is always blanked.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

fun AppSettings.applyDefaultSettings(prefs: MutablePreferences, defaultPin: String) {
    if (prefs[parentalPinHash].isNullOrBlank()) {
        val salt = PinHasher.generateSalt()
        prefs[parentalPinSalt] = salt
        prefs[parentalPinHash] = PinHasher.hashPin(salt, defaultPin)
    }
    prefs[parentalPin] = ""
}
