package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** Edit step that stores [allocation] under the settings key held by [source]. */
class ForwardFlowJob(
    private val allocation: Int,
    private val source: AppSettings,
) {
    /**
     * Only changes the edit's preferences. The value is saved when that edit completes.
     */
    suspend fun run(prefs: MutablePreferences) {
        prefs[source.epgOffsetMin] = allocation
    }
}
