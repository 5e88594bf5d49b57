/*
 * Provides the shared settings DataStore and duration helpers, where clampDuration maps a minute
 * count to either a minute value or an hour value.
 */
package com.ixtato.player.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

const val OFF_VALUE = "off"

val Context.settingsStore: DataStore<Preferences> by
    preferencesDataStore(name = "ixtato_settings")

val durationOptions =
    listOf(0, 30, 60, 120, 180, 240, 480, 720, 1440)

/** 把分钟数规整为 (分钟, 小时)：不足 120 分钟时取 15..60 分钟并沿用传入的小时数，否则换算为 2..24 小时。 */
fun clampDuration(minutes: Int, hours: Int): Pair<Int, Int> {
    if (minutes <= 0) {
        return Pair(0, 0)
    } else if (minutes < 120) {
        val initialValue = minutes.coerceIn(15, 60)
        return Pair(initialValue, hours)
    } else {
        // With 150 minutes, 150/60 gives (0, 2), and 2000 minutes gives 33, which is capped to 24.
        val initialValue = (minutes / 60).coerceIn(2, 24)
        return Pair(0, initialValue)
    }
}
