/*
 * Suspends while the fragment reloads its channels, with no other step.
 */
package app.player.ui2

suspend fun BrowseFragment.StartPlaybackSuspend() {
    reloadChannels()
}
