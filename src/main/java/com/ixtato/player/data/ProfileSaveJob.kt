package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that clears the parental PIN and stores its hash, salt and the time they were set. */
class ProfileSaveJob(
    private val owner: AppSettings,
    private val pinHash: String,
    private val pinSalt: String,
    private val timestamp: Long,
) : suspend (MutablePreferences) -> Unit {

    override suspend operator fun invoke(editor: MutablePreferences) {
        // The plain PIN is blanked in the same edit that stores its hash, salt and time, so all
        // four land in one write.
        editor[owner.parentalPin] = ""
        editor[owner.parentalPinHash] = pinHash
        editor[owner.parentalPinSalt] = pinSalt
        editor[owner.parentalPinAt] = timestamp
    }
}
