package app.account

import com.ixtato.player.data.AppSettings2

/** Stores [value] in the settings store. */
class SettingIntValueTask(
    private val value: Int
) {
    suspend fun run() {
        // Writes value as given, with no range check applied here.
        AppSettings2.getSettingsStore().setIntValue(value)
    }
}
