package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Computes a pair of values from [index] and the stored one (3 when unset), then stores both. */
class DimensionSaver(
    private val index: Int,
    private val repo: AppSettings,
) {
    fun save(receiver: MutablePreferences) {
        // An unset interval counts as 3; the pair's first value goes to syncOnStartup, the second
        // to the interval.
        val clamp = SettingsStore.clampDuration(index, receiver[repo.syncIntervalHours] ?: 3)
        receiver[repo.syncOnStartup] = clamp.first
        receiver[repo.syncIntervalHours] = clamp.second
    }
}
