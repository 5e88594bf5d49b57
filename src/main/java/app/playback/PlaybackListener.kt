package app.playback

import A1.a0_2
import A1.f0_2

import android.os.SystemClock

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.OwnerTagRegistry

import kotlinx.coroutines.launch

import metrics.Logger2

/**
 * Player listener that keeps a [StreamPlayer] session in step with the player's state.
 */
internal class PlaybackListener(private val session: StreamPlayer) : f0_2 {

    /**
     * Handles a player error: logs it, then passes the error code, HTTP status and any refusal
     * text to handleError.
     */
    override fun I(e: a0_2) {
        // Walk the cause chain for an HTTP response-code failure.
        val httpError = generateSequence(e.cause) { it.cause }
            .filterIsInstance<F1.A_2>()
            .firstOrNull()
        val httpCode = httpError?.e
        // Refusal text is built only for a 403 found in the cause chain. Any other status, such as
        // 404, leaves it null.
        val refused = if (httpError != null && httpCode == 403) {
            RefusalReasons.describe(httpError.h, httpError.f)
        } else {
            null
        }

        val player = session.player
        player.I1()
        val video = player.Q
        player.I1()
        val audio = player.R
        // Sanitized, then cut to 48 characters. It is null when no stream is current.
        val url = session.currentStream?.url?.let { Logger2.sanitize(it) }?.take(48)
        Logger2.info(
            "play",
            "ERROR code=${e.a()} http=${httpCode ?: "-"}" +
                (if (httpCode == 403) " refused=" + (refused ?: "on the way") else "") +
                " v=${video?.n ?: "?"}(${video?.t ?: 0}x${video?.u ?: 0}) a=${audio?.n ?: "?"} url=$url"
        )
        // For a 403 with no description, the log shows "on the way" but handleError still receives
        // null.
        session.handleError(e.a(), httpCode, e, refused)
    }

    override fun t(reason: Int, playing: Boolean) {
        session.syncState()
        if (playing) {
            session.pauseJob?.cancel(null)
            session.pauseJob = null
            // After a long pause the stream is opened again instead of resumed.
            if (session.pausedTooLong) {
                val current = session.currentStream
                if (current != null) {
                    // Cleared before opening again so a later play event does not open the stream
                    // a second time.
                    session.pausedTooLong = false
                    // Zero means no saved position, so the stream opens at the live edge. For
                    // example, 95000 is logged as "at 95s" and used as the seek target.
                    val position = session.pausePosition.get()
                    Logger2.info(
                        "play",
                        "play after a long pause -> open again " +
                            (if (position > 0L) "at " + position / 1000 + "s" else "at the live edge")
                    )
                    val url = current.url
                    OwnerTagRegistry.updateTag(url, session)
                    session.retryCount = 0
                    session.reconnectCount = 0
                    session.postEvent(
                        PlaybackEvent.Loading(0, session.channelKey, current.url, current.title, current.icon)
                    )
                    val player = session.player
                    val item = session.prepareSource(url)
                    if (position > 0L) {
                        player.y0(item, position)
                    } else {
                        player.N0(i4.K_2.u(item))
                    }
                    player.b()
                    session.scheduleStallCheck(url)
                }
            }
        } else if (!session.pausedTooLong && session.currentStream != null) {
            val pauseJob = session.pauseJob
            // Launches a watcher only when none is active, so repeated pause events never stack
            // jobs.
            if (pauseJob == null || !pauseJob.isActive) {
                session.pauseJob = session.playerScope.launch { session.watchPause() }
            }
        }
    }

    override fun w(state: Int) {
        session.syncState()
        when (state) {
            // Buffering
            2 -> {
                // Polling restarts on buffering only for a live stream that was already playing.
                // Buffering during the first load does not start it.
                if (session.eventFlow.value is PlaybackEvent.Playing) {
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
                session.stallJob?.cancel(null)
                session.loadingFlow.value = false
                if (resetErrors) session.errorCount = 0

                // The setup for going from loading to playing runs only while the current event is
                // Loading.
                if (session.eventFlow.value is PlaybackEvent.Loading) {
                    session.pollJob?.cancel(null)
                    session.backoff.armed = false
                    session.retryCount = 0
                    session.statusFlow.k(null)

                    // Remember which live format actually played.
                    val readyUrl = session.player.E()?.b?.a?.toString()
                    val current = session.currentStream
                    if (current != null && current.isLive && readyUrl != null) {
                        // Any URL not ending in ".m3u8", in any case, counts as "ts".
                        val workingFormat = if (readyUrl.endsWith(".m3u8", ignoreCase = true)) "m3u8" else "ts"
                        // Written and persisted only on change, so a ready event with the same
                        // format saves nothing.
                        if (workingFormat != AppSettings2.liveFormat) {
                            AppSettings2.liveFormat = workingFormat
                            AppSettings2.scope.launch { AppSettings2.saveLiveFormat(workingFormat) }
                            Logger2.info("play", "working live format -> $workingFormat (persisted)")
                        }
                    }

                    session.postEvent(PlaybackEvent.Playing)
                    val player = session.player
                    player.I1()
                    val video = player.Q
                    player.I1()
                    val audio = player.R
                    Logger2.info(
                        "play",
                        "playing v=${video?.n ?: "?"} ${video?.t ?: 0}x${video?.u ?: 0}" +
                            "@${video?.v?.toInt() ?: 0} a=${audio?.n ?: "?"}" +
                            " ${audio?.B ?: 0}ch/${audio?.C ?: 0}Hz"
                    )

                    session.loadStartedMs = 0L
                    session.startPolling()

                    // The previous watcher is cancelled first so only one runs.
                    session.watchJob?.cancel(null)
                    val request = session.currentStream
                    session.watchJob = session.playerScope.launch { session.startHttpStall(request) }
                }
            }
            // Idle or ended
            1, 4 -> {
                session.stallJob?.cancel(null)
                // Unlike Ready, idle and ended clear the error count without checking the timeout
                // window.
                session.errorCount = 0
                session.loadingFlow.value = false
            }
        }
    }
}
