package app.account

import com.ixtato.player.data.AppSettings2

/** Stores the inverse of [enabled] in the settings store. */
class SettingFlagTask(
    private val enabled: Boolean
) {
    suspend fun run() {
        // Persists the negation of enabled as captured at construction.
        AppSettings2.getSettingsStore().setFlagSetting(!enabled)
    }
}
