/*
 * Writes settingKey through setNumber, then recreates the view's context if it is an Activity.
 * With any other context, only the write happens.
 */
package app.account

import android.app.Activity
import com.ixtato.player.data.AppSettings2

/** Stores [settingKey] and recreates the hosting activity. */
class SettingRecreateTask(
    private val settingKey: Int,
    private val fragment: SettingsView
) {
    suspend fun run() {
        AppSettings2.getSettingsStore().setNumber(settingKey)
        (fragment.context as? Activity)?.recreate()
    }
}
