package app.account

import com.ixtato.player.data.AppSettings2

/** Stores the inverse of [enabled] in the settings store. */
class SettingEnableTask(
    private val enabled: Boolean
) {
    suspend fun run() {
        // Persists !enabled, so passing the current state flips it.
        AppSettings2.getSettingsStore().setEnableSetting(!enabled)
    }
}
