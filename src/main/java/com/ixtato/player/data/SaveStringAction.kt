/*
 * When invoked on MutablePreferences, such as inside a DataStore edit, stores value under the
 * repository's string key for name.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

class SaveStringAction(private val repository: PreferencesRepository, private val name: String, private val value: String) : suspend (MutablePreferences) -> Unit {
    public override suspend operator fun invoke(prefs: MutablePreferences) {
        prefs[repository.stringKey(this.name)] = this.value
    }
}
