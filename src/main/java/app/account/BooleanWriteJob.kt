/*
 * Forwards a boolean setting to the shared settings store through setBoolean.
 */
package app.account

import com.ixtato.player.data.AppSettings2

suspend fun SettingsScreen.writeBoolean(enabled: Boolean) {
    AppSettings2.settings().setBoolean(enabled)
}
