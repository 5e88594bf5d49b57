/*
 * Translates Media3 player callbacks into actions on a StreamPlayer session. Errors are classified
 * and logged, then passed to handleError. A resume after a long pause reopens the stream. Reaching
 * ready clears loading flags, retry counters and polling. All counters, jobs and flows live on the
 * session, which the listener and the session's coroutines share.
 */
package app.playback

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException

import android.os.SystemClock

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.OwnerTagRegistry

import kotlinx.coroutines.launch

import metrics.Logger

/**
 * Player listener that keeps a [StreamPlayer] session in step with the player's state.
 */
internal class PlaybackListener(private val session: StreamPlayer) : Player.Listener {

    override fun onPlayerError(e: PlaybackException) {
        // Walk the cause chain for an HTTP response-code failure.
        val httpError = generateSequence(e.cause) { it.cause }
            .filterIsInstance<InvalidResponseCodeException>()
            .firstOrNull()
        val httpCode = httpError?.responseCode
        // A refusal reason is worked out only for HTTP 403; any other code, or no
        // InvalidResponseCodeException in the chain, leaves refused null.
        val refused = if (httpError != null && httpCode == 403) {
            RefusalReasons.describe(httpError.headerFields, httpError.responseBody)
        } else {
            null
        }

        val player = session.player
        val video = player.videoFormat
        val audio = player.audioFormat
        // The URL is sanitized before being cut to its first 48 characters; it is null when no
        // stream is current.
        val url = session.currentStream?.url?.let { Logger.sanitize(it) }?.take(48)
        Logger.log(
            "play",
            "ERROR code=${e.errorCode} http=${httpCode ?: "-"}" +
                (if (httpCode == 403) " refused=" + (refused ?: "on the way") else "") +
                " v=${video?.sampleMimeType ?: "?"}(${video?.width ?: 0}x${video?.height ?: 0}) a=${audio?.sampleMimeType ?: "?"} url=$url"
        )
        // handleError gets the HTTP code, or null if none was found, and the refusal text, which
        // is null unless the code was 403.
        session.handleError(e.errorCode, httpCode, e, refused)
    }

    override fun onPlayWhenReadyChanged(playing: Boolean, reason: Int) {
        session.syncState()
        if (playing) {
            // Clearing the field lets the next pause launch a fresh watcher.
            session.pauseJob?.cancel()
            session.pauseJob = null
            if (session.pausedTooLong) {
                val current = session.currentStream
                if (current != null) {
                    // The flag is cleared before reopening so a later play event does not reopen
                    // again; with no current stream it stays set.
                    session.pausedTooLong = false
                    val position = session.pausePosition.get()
                    Logger.log(
                        "play",
                        "play after a long pause -> open again " +
                            (if (position > 0L) "at " + position / 1000 + "s" else "at the live edge")
                    )
                    val url = current.url
                    OwnerTagRegistry.updateTag(url, session)
                    session.retryCount = 0
                    session.reconnectCount = 0
                    session.postEvent(
                        Loading(current.url, current.title, current.icon, 0, session.maxRetries)
                    )
                    val player = session.player
                    val item = session.prepareSource(url)
                    // A saved position of 90000 ms resumes at 90 s; 0 opens at the default
                    // position, logged as the live edge.
                    if (position > 0L) {
                        player.setMediaSource(item, position)
                    } else {
                        player.setMediaSource(item)
                    }
                    player.prepare()
                    session.scheduleStallCheck(url)
                }
            }
        } else if (!session.pausedTooLong && session.currentStream != null) {
            val pauseJob = session.pauseJob
            // A watcher starts only if none is running, so repeated pause callbacks do not stack
            // coroutines.
            if (pauseJob == null || !pauseJob.isActive) {
                session.pauseJob = session.playerScope.launch { session.watchPause() }
            }
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        session.syncState()
        when (state) {
            // Buffering
            2 -> {
                // Polling restarts while buffering only for a live stream whose last event is
                // DefaultSourceSorter, posted once it first played.
                if (session.eventFlow.value is DefaultSourceSorter) {
                    val current = session.currentStream
                    if (current != null && current.isLive) {
                        session.startPolling()
                    }
                }
            }
            // Ready
            3 -> {
                // Errors are only forgotten when no retry happened within the timeout window.
                val resetErrors = session.lastSeekMs == 0L ||
                    SystemClock.elapsedRealtime() - session.lastSeekMs > session.timeoutMs
                session.stallJob?.cancel()
                session.loadingFlow.value = false
                // With a timeoutMs of 10000, a seek 4000 ms ago keeps errorCount, while one 12000
                // ms ago, or none (lastSeekMs 0), clears it.
                if (resetErrors) session.errorCount = 0

                // This block runs only for the first ready after a Loading event, since it then
                // posts DefaultSourceSorter.
                if (session.eventFlow.value is Loading) {
                    session.pollJob?.cancel()
                    session.backoff.paused = false
                    session.retryCount = 0
                    session.statusFlow.value = null

                    // Remember which live format actually played.
                    val readyUrl = session.player.currentMediaItem?.localConfiguration?.uri?.toString()
                    val current = session.currentStream
                    if (current != null && current.isLive && readyUrl != null) {
                        // A ready URL ending in .m3u8, in any letter case, counts as m3u8; any
                        // other URL counts as ts.
                        val workingFormat = if (readyUrl.endsWith(".m3u8", ignoreCase = true)) "m3u8" else "ts"
                        // The setting is written only on change; memory updates at once while the
                        // save runs on the settings scope.
                        if (workingFormat != AppSettings2.streamFormat) {
                            AppSettings2.streamFormat = workingFormat
                            AppSettings2.scope.launch { AppSettings2.settings().setStreamFormat(workingFormat) }
                            Logger.log("play", "working live format -> $workingFormat (persisted)")
                        }
                    }

                    session.postEvent(DefaultSourceSorter.INSTANCE)
                    val player = session.player
                    val video = player.videoFormat
                    val audio = player.audioFormat
                    Logger.log(
                        "play",
                        "playing v=${video?.sampleMimeType ?: "?"} ${video?.width ?: 0}x${video?.height ?: 0}" +
                            "@${video?.frameRate?.toInt() ?: 0} a=${audio?.sampleMimeType ?: "?"}" +
                            " ${audio?.channelCount ?: 0}ch/${audio?.sampleRate ?: 0}Hz"
                    )

                    session.loadStartedMs = 0L
                    session.startPolling()

                    session.watchJob?.cancel()
                    val request = session.currentStream
                    // The old stall watcher is cancelled so only one runs, watching the request
                    // current now.
                    session.watchJob = session.playerScope.launch { session.startHttpStall(request) }
                }
            }
            // Idle or ended
            1, 4 -> {
                session.stallJob?.cancel()
                session.errorCount = 0
                session.loadingFlow.value = false
            }
        }
    }
}
