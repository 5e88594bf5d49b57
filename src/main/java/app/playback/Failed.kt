/*
 * Player event describing a failed stream, with its reason and optional icon.
 */
package app.playback

data class Failed(val url: String, val reason: String, val title: String, val icon: String?) : PlayerEvent()
