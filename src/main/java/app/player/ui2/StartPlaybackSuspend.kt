package app.player.ui2

suspend fun LiveChannelView.StartPlaybackSuspend() {
    // Only reloads the channel list; nothing else happens here.
    reloadChannels()
}
