/*
 * Suspends while `enabled` is written through the settings store's `updateFlag`.
 */
package app.account

import com.ixtato.player.data.AppSettings2

internal suspend fun setFlag(enabled: Boolean) {
    AppSettings2.settingsStore().updateFlag(enabled)
}
