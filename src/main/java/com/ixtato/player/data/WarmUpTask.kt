/*
 * Feeds each AppSettings2 update to PlaybackStatusCollector; run suspends while collecting.
 */
package com.ixtato.player.data

class WarmUpTask {
    suspend fun run() {
        AppSettings2.getInstance().updates().collect(PlaybackStatusCollector)
    }
}
