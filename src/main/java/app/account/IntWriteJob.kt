/*
 * Forwards an integer setting to the shared settings store through setInt.
 */
package app.account

import com.ixtato.player.data.AppSettings2

suspend fun SettingsScreen.writeInt(value: Int) {
    AppSettings2.settings().setInt(value)
}
