package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Stores [count], clamped to 10..100, as the guide opacity. */
class LimitedUpdateCoroutine(private val repository: AppSettings, private val count: Int) {
    suspend operator fun invoke(value: MutablePreferences) {
        // Out-of-range counts are clamped rather than rejected: 5 stores 10, 250 stores 100.
        value[repository.guideOpacity] = count.coerceIn(10, 100)
    }
}
