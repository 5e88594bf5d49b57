/*
 * Stores the constructor's key string under the settings holder's appLanguage preference.
 */
package com.ixtato.player.data

import androidx.datastore.preferences.core.MutablePreferences

/** 把给定字符串写入设置中对应的键。 */
class PreferenceWriter(private val settingsHolder: AppSettings, private val key: String) {
    fun write(preferences: MutablePreferences) {
        preferences[settingsHolder.appLanguage] = key
    }
}
