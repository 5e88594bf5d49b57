package app.playback

import com.ixtato.player.data.AppSettings2

// Saves the source id through the store call that matches the channel type.
class ChannelRefreshJob(
    private val channel: TrackOption,
    private val sourceId: String?
) {
    suspend fun run() {
        // Types 1 and 3 need a non-null sourceId because !! throws; other types store nothing.
        if (channel.type == 1) {
            AppSettings2.settings().setLastAudioLang(sourceId!!)
        } else if (channel.type == 3) {
            AppSettings2.settings().setLastSubLang(sourceId!!)
        }
    }
}
