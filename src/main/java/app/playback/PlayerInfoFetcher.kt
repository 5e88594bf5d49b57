/*
 * Loads player info from the active repository and returns its summary.
 */
package app.playback

import com.ixtato.player.data.AppSettings2

suspend fun fetchPlayerInfo(): Any? {
    return AppSettings2.activeRepository().loadPlayerInfo().summary()
}
