package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that stores the selected audio language. */
class SingleValueWriteJob(private val owner: AppSettings, private val value: String) : suspend (MutablePreferences) -> Unit {

    override suspend operator fun invoke(editor: MutablePreferences) {
        // Only the audio language key is written. Other preferences in the edit stay untouched.
        editor[owner.audioLang] = value
    }
}
