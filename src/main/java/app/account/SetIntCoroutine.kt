/*
 * Suspends while `value` is written through the settings store's `updateValue`.
 */
package app.account

import com.ixtato.player.data.AppSettings2

internal suspend fun setInt(value: Int) {
    AppSettings2.settingsStore().updateValue(value)
}
