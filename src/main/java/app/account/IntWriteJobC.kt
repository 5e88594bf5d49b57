/*
 * Forwards an integer setting to the shared settings store through setIntC.
 */
package app.account

import com.ixtato.player.data.AppSettings2

suspend fun SettingsScreen.writeIntC(value: Int) {
    AppSettings2.settings().setIntC(value)
}
