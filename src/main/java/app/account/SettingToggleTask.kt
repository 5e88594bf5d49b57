package app.account

import com.ixtato.player.data.AppSettings2

/** Stores the inverse of [enabled] in the settings store. */
class SettingToggleTask(
    private val enabled: Boolean
) {
    suspend fun run() {
        // The stored value is the negation of the flag given at construction.
        AppSettings2.getSettingsStore().setToggleSetting(!enabled)
    }
}
