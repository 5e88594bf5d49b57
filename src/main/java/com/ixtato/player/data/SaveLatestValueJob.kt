/*
 * Stores the licence token and raises the stored clock value to now when it is later. A missing
 * stored value counts as 0.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

private suspend fun saveLatestValueJob(
    repo: LicenceRepository2,
    state: MutablePreferences,
    licence: String,
    now: Long
) {
    state[repo.licenceTokenKey] = licence
    // The stored clock value only ever moves forward.
    val prior = state[repo.clockHighWaterKey] ?: 0L
    if (now > prior)
        state[repo.clockHighWaterKey] = now
}
