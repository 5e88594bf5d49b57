package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Enregistre les deux valeurs de [pair] dans les préférences. */
internal class PairPreferenceSaver(
    private val keys: LicenceRepository2,
    private val pair: Pair<String, String>,
) {
    suspend operator fun invoke(editor: MutablePreferences) {
        // Both keys are written in the same edit, so they are saved together.
        editor[keys.deviceCodeKey] = pair.first
        editor[keys.deviceSecretKey] = pair.second
    }
}
