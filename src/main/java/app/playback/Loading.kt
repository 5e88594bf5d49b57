/*
 * Player event for a stream being loaded, with retry attempt and limit.
 */
package app.playback

data class Loading(val url: String, val title: String, val icon: String?, val attempt: Int, val maxRetries: Int) : PlayerEvent()
