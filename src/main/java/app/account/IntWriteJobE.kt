/*
 * Forwards an integer setting to the shared settings store through setIntE.
 */
package app.account

import com.ixtato.player.data.AppSettings2

suspend fun SettingsScreen.writeIntE(value: Int) {
    AppSettings2.settings().setIntE(value)
}
