/*
 * Keeps one shared stream player and its media session for the process and releases them after a
 * delay. Getting the player cancels any pending release and then reuses the existing player or
 * creates one. Scheduling a release replaces any earlier pending one and runs a PlayerReleaser on
 * the main thread after 700 ms, so a player that is taken again within that window is kept.
 */
package app.navigation

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.media3.session.MediaSession
import app.playback.StreamPlayer
import com.ixtato.player.data.MediaRef

internal object PlayerHolder {
    var cachedSettings: MediaRef? = null

    var pendingUrl: String? = null

    @JvmField
    var player: StreamPlayer? = null

    /** The media session bound to [player], if one is open; released together with it. */
    var session: MediaSession? = null

    var pendingRelease: PlayerReleaser? = null

    val handler: Handler = Handler(Looper.getMainLooper())

    fun getOrCreatePlayer(context: Context): StreamPlayer {

        pendingRelease?.let { handler.removeCallbacks(it) }
        pendingRelease = null

        var result = player
        if (result == null) {
            // The application context is used, so the cached player does not hold the caller's
            // context.
            result = StreamPlayer(context.applicationContext)
            player = result
        }
        return result
    }


    fun scheduleRelease(force: Boolean) {
        pendingRelease?.let { handler.removeCallbacks(it) }

        val runnable = PlayerReleaser(force)
        pendingRelease = runnable

        handler.postDelayed(runnable, 700)
    }
}
