/*
 * Forwards an integer setting to the shared settings store through setIntD.
 */
package app.account

import com.ixtato.player.data.AppSettings2

suspend fun SettingsScreen.writeIntD(value: Int) {
    AppSettings2.settings().setIntD(value)
}
