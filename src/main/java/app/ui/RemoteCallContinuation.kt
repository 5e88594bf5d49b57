/*
 * Saves the given channel id through the shared settings store.
 */
package app.ui

import com.ixtato.player.data.AppSettings2

suspend fun remoteCall(channelId: Int) {
    AppSettings2.get().saveChannelId(channelId)
}
