/*
 * When invoked on mutable preferences, stores the value trimmed and upper-cased with root-locale
 * rules under the owner's codeKey, e.g. " ab " becomes "AB".
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences
import java.util.Locale

internal class UpperCaseEmitter(
    private val owner: AppSettings,
    private val value: String
) {
    suspend operator fun MutablePreferences.invoke() {
        val normalized = value.trim().uppercase(Locale.ROOT)
        this[owner.codeKey] = normalized
    }
}
