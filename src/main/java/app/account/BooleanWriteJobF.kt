/*
 * Forwards a boolean setting to the shared settings store through setBooleanF.
 */
package app.account

import com.ixtato.player.data.AppSettings2

suspend fun SettingsScreen.writeBooleanF(enabled: Boolean) {
    AppSettings2.settings().setBooleanF(enabled)
}
