package app.playback

import com.ixtato.player.data.OwnerTagRegistry
import android.content.Context
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.MediaItem
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import metrics.Logger
import java.util.concurrent.atomic.AtomicLong

/**
 * The app's player session over one Media3 ExoPlayer: tunes a stream with its backup sources,
 * retries and falls back on errors, watches loading, stalls and pauses, and publishes what
 * happens as [PlayerEvent]s ([Loading], [DefaultSourceSorter] for playing, [Failed]) and the
 * recovery progress as [RecoveryState].
 */
class StreamPlayer(val appContext: Context) {

    /** Data sources for the player; they feed the bandwidth meter the stream pickers read. */
    class StreamDataSourceFactory(private val meter: DefaultBandwidthMeter) : DataSource.Factory {
        private val http = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)
            .setConnectTimeoutMs(8_000)
            .setReadTimeoutMs(8_000)
            .setTransferListener(meter)
            .apply { if (AppSettings2.userAgent.isNotBlank()) setUserAgent(AppSettings2.userAgent) }

        override fun createDataSource(): DataSource = http.createDataSource()

        /** Bits per second measured so far; 0 before anything has loaded. */
        fun bitrateEstimate(): Long = meter.bitrateEstimate
    }

    val playerScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    val dataSourceFactory = StreamDataSourceFactory(DefaultBandwidthMeter.Builder(appContext).build())

    private val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)

    @JvmField val player: ExoPlayer = ExoPlayer.Builder(
        appContext,
        DefaultRenderersFactory(appContext)
            .setMediaCodecSelector(DecoderFilter(!AppSettings2.forceSwVideo, !AppSettings2.forceSwAudio))
            .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON),
    ).setMediaSourceFactory(mediaSourceFactory).build().also {
        it.setVideoFrameMetadataListener(FrameRateListener(this))
    }

    val eventFlow = MutableStateFlow<PlayerEvent?>(null)
    val eventFlowReadOnly: StateFlow<PlayerEvent?> = eventFlow.asStateFlow()

    /** The recovery chip ("[n/3]"); null while nothing is being recovered. */
    val statusFlow = MutableStateFlow<RecoveryState?>(null)
    val statusState: StateFlow<RecoveryState?> = statusFlow.asStateFlow()

    /** True while the player is stalled and the loading indicator should show. */
    val loadingFlow = MutableStateFlow(false)

    var currentStream: TuneRequest? = null
    var backupSources: List<String> = emptyList()
    var sourceIndex = 0

    /** Retries of the current source after a player error. */
    var retryCount = 0
    val maxRetries = 3
    /** Reopens after the connection dropped without an HTTP answer. */
    var reconnectCount = 0
    /** Stall recoveries tried by [StallWatchdogJob]. */
    var errorCount = 0

    /** How long loading or a stall may last before it counts as failed (ms). */
    @JvmField var timeoutMs: Long = AppSettings2.tuneTimeoutMs
    /** How long a pause may last before the stream is let go ([PausedLogger]). */
    var liveEdgeMs: Long = 60_000L
    val backoff = LoadTimer { SystemClock.elapsedRealtime() }

    /** elapsedRealtime of the last recovery (a retry or a stall escalation); errors stay counted within the timeout after it. */
    var lastSeekMs = 0L
    var loadStartedMs = 0L
    /** elapsedRealtime of the last rendered frame; 0 until one is seen. */
    var lastProgressMs = 0L

    /** Frames per second of the video, from its format or measured ([FrameRateListener]). */
    var frameRate = 0
    var frameCount = 0
    var firstFrameUs = 0L

    /** The position of a timeshift (catch-up) stream, kept while one plays. */
    val timeshift = GatedLong()

    var pausedTooLong = false
    val pausePosition = AtomicLong(0L)

    @JvmField var defaultAudioTrack: String? = null
    @JvmField var defaultSubtitleTrack: String? = null

    @JvmField var sourceJob: Job? = null
    var stallJob: Job? = null
    var pollJob: Job? = null
    var watchJob: Job? = null
    var pauseJob: Job? = null
    private var confirmJob: Job? = null

    init {
        player.addListener(PlaybackListener(this))
    }

    fun postEvent(event: PlayerEvent) {
        eventFlow.value = event
    }

    fun prepareSource(url: String): MediaSource =
        mediaSourceFactory.createMediaSource(MediaItem.fromUri(url))

    /** Tunes [url] with [fallbacks] as its backup sources, from [startMs]. */
    @JvmOverloads
    fun tune(
        url: String, title: String, icon: String?, autoplay: Boolean,
        fallbacks: List<String>? = null, startMs: Long = 0L,
    ) {
        sourceIndex = 0
        player.playWhenReady = autoplay
        openStream(url, title, icon, isLiveUrl(url), fallbacks ?: emptyList(), startMs)
    }

    /** Switches the current item to [url], keeping [fallbacks] as its backups. */
    fun playWithFallbacks(url: String, fallbacks: List<String>) {
        val current = currentStream
        tune(url, current?.title ?: "", current?.icon, true, fallbacks, 0L)
    }

    /** Replaces the backup sources of what plays now. */
    fun setFallbackUrls(fallbacks: List<String>) {
        backupSources = fallbacks
    }

    fun openStream(
        url: String, title: String, icon: String?, isLive: Boolean,
        backups: List<String>, seekMs: Long,
    ) {
        cancelJobs()
        val request = TuneRequest(url, title, icon, isLive)
        currentStream = request
        // The stream's login is in use: the download engine holds that login's downloads back until it is let go.
        OwnerTagRegistry.updateTag(url, this)
        backupSources = backups
        retryCount = 0
        reconnectCount = 0
        errorCount = 0
        pausedTooLong = false
        pausePosition.set(0L)
        lastProgressMs = 0L
        frameRate = 0
        frameCount = 0
        timeshift.enabled = url.contains("/timeshift/")
        loadStartedMs = SystemClock.elapsedRealtime()
        statusFlow.value = null
        Logger.log("play", "open ${Logger.sanitize(url).take(48)} live=$isLive backups=${backups.size} at=$seekMs")
        postEvent(Loading(url, title, icon, 0, maxRetries))
        val source = prepareSource(url)
        if (seekMs > 0L) player.setMediaSource(source, seekMs) else player.setMediaSource(source)
        player.prepare()
        scheduleStallCheck(url)
        confirmJob = playerScope.launch { confirmPlaying(this@StreamPlayer, request) }
    }

    /** Arms the load timeout for [url] ([TimeoutCheckJob]). */
    fun scheduleStallCheck(url: String) {
        val start = SystemClock.elapsedRealtime()
        backoff.startTime = start
        backoff.timeoutMillis = start + timeoutMs
        backoff.paused = true
        stallJob?.cancel()
        stallJob = playerScope.launch { TimeoutCheckJob(timeoutMs, this@StreamPlayer, url, start).run() }
    }

    /** The viewer asked to try again: the current item opens afresh, films at their position. */
    fun retryByViewer() {
        val current = currentStream ?: return
        val position = if (current.isLive) 0L else runCatching { player.currentPosition }.getOrDefault(0L)
        player.playWhenReady = true
        openStream(current.url, current.title, current.icon, current.isLive, backupSources, position)
    }

    fun seekTo(positionMs: Long) {
        player.seekTo(positionMs.coerceAtLeast(0L))
    }

    fun seekBy(deltaMs: Long) {
        val duration = player.duration
        var target = (player.currentPosition + deltaMs).coerceAtLeast(0L)
        if (duration != C.TIME_UNSET && duration > 0L) target = target.coerceAtMost(duration)
        player.seekTo(target)
    }

    /** Called on every play/pause and state change: no frame is due while not ready. */
    fun syncState() {
        if (player.playbackState != androidx.media3.common.Player.STATE_READY) lastProgressMs = 0L
    }

    /** A picture that froze: playing, but no frame for longer than the timeout. */
    fun isStalled(): Boolean =
        player.isPlaying && lastProgressMs > 0L && SystemClock.elapsedRealtime() - lastProgressMs > timeoutMs

    fun startPolling() {
        pollJob?.cancel()
        pollJob = playerScope.launch { positionPoller(this@StreamPlayer) }
    }

    suspend fun watchPause() {
        PausedLogger(this).run()
    }

    /** Runs the stall watchdog for [request] while it plays. */
    suspend fun startHttpStall(request: TuneRequest?) {
        if (request == null || request !== currentStream) return
        StallWatchdogJob(this).run()
    }

    fun handleError(code: Int, httpCode: Int?, error: Throwable?, refused: String?) {
        val message = refused
            ?: if (httpCode != null) "HTTP $httpCode" else (error?.message ?: "Playback error $code")
        onPlaybackError(message, code, httpCode, refused)
    }

    /**
     * Recovery after an error: the same source is retried up to [maxRetries] times (a refusal is
     * final), then the next backup source plays, then the error is shown.
     */
    fun onPlaybackError(message: String, code: Int?, httpCode: Int?, refused: String?) {
        val current = currentStream ?: return
        stallJob?.cancel()
        watchJob?.cancel()
        pollJob?.cancel()
        statusFlow.value = null
        if (code == androidx.media3.common.PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            // Loading, as the other reopens post it: at READY the listener starts the stall watchdog again.
            postEvent(Loading(current.url, current.title, current.icon, 0, maxRetries))
            sourceJob?.cancel()
            sourceJob = playerScope.launch { reloadAfterDelay(this@StreamPlayer, current.url) }
            return
        }
        if (refused == null && httpCode == null && current.isLive && reconnectCount < maxRetries) {
            // The connection dropped without an answer: wait for the network, then open again.
            reconnectCount++
            postEvent(Loading(current.url, current.title, current.icon, reconnectCount, maxRetries))
            sourceJob?.cancel()
            sourceJob = playerScope.launch { reopenAfterDelay(this@StreamPlayer, 0L, current) }
            return
        }
        if (refused == null && retryCount < maxRetries) {
            retryCount++
            lastSeekMs = SystemClock.elapsedRealtime()
            val position = if (current.isLive) 0L else runCatching { player.currentPosition }.getOrDefault(0L)
            Logger.log("play", "error $message -> retry $retryCount/$maxRetries")
            postEvent(Loading(current.url, current.title, current.icon, retryCount, maxRetries))
            sourceJob?.cancel()
            sourceJob = playerScope.launch { reopenWithBackoff(this@StreamPlayer, position, current.url) }
            return
        }
        if (backupSources.isNotEmpty()) {
            switchToNextSource()
            return
        }
        Logger.log("play", "error $message -> give up")
        player.stop()
        postEvent(Failed(current.url, message, current.title, current.icon))
        reportFailure("failed", httpCode?.let { "http $it" } ?: (code?.toString() ?: "timeout"))
    }

    /** Plays the next backup source of the current item. */
    fun switchToNextSource() {
        val current = currentStream ?: return
        val next = backupSources.firstOrNull() ?: return
        val index = sourceIndex + 1
        Logger.log("play", "next source $index")
        openStream(next, current.title, current.icon, current.isLive, backupSources.drop(1), 0L)
        sourceIndex = index
    }

    /** Sends the play report (`api/play-report`) for the current stream. */
    fun reportFailure(result: String, reason: String) {
        val url = currentStream?.url ?: return
        val streamId = url.substringAfterLast('/').substringBefore('.').toLongOrNull() ?: return
        val video = player.videoFormat
        val sender = PlayReportSender(streamId, result, reason, video?.width ?: 0, video?.height ?: 0, frameRate)
        AppSettings2.scope.launch { sender.send() }
    }

    /** Lets the stream go (bandwidth and the panel's connection) and reopens it on the next play. */
    fun suspendStream(reason: String) {
        val current = currentStream ?: return
        Logger.log("play", "suspend ($reason)")
        cancelJobs()
        pausePosition.set(if (current.isLive) 0L else runCatching { player.currentPosition }.getOrDefault(0L))
        pausedTooLong = true
        player.stop()
        OwnerTagRegistry.updateTag(null, this)
    }

    /** The tracks of [type] (C.TRACK_TYPE_*) the current item offers. */
    fun getTracks(type: Int): List<TrackOption> {
        val result = ArrayList<TrackOption>()
        for (group in player.currentTracks.groups) {
            if (group.type != type) continue
            for (i in 0 until group.length) {
                if (!group.isTrackSupported(i)) continue
                val format = group.getTrackFormat(i)
                val label = format.label ?: format.language ?: "${result.size + 1}"
                result.add(TrackOption(label, type, group, i, group.isTrackSelected(i)))
            }
        }
        return result
    }

    /** Applies [defaultAudioTrack] and [defaultSubtitleTrack] (languages) to the track selection. */
    fun applyTrackPreferences() {
        val builder = player.trackSelectionParameters.buildUpon()
        defaultAudioTrack?.takeIf { it.isNotBlank() }?.let { builder.setPreferredAudioLanguage(it) }
        val subtitle = defaultSubtitleTrack
        if (subtitle != null && subtitle.isNotBlank()) {
            builder.setPreferredTextLanguage(subtitle).setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
        }
        player.trackSelectionParameters = builder.build()
    }

    /** Plays [option]'s track for its type (C.TRACK_TYPE_*); null turns tracks of [type] off (subtitles off). */
    fun selectTrack(type: Int, option: TrackOption?) {
        val builder = player.trackSelectionParameters.buildUpon().setTrackTypeDisabled(type, option == null)
        if (option != null) builder.setOverrideForType(TrackSelectionOverride(option.group.mediaTrackGroup, option.index))
        player.trackSelectionParameters = builder.build()
    }

    private fun cancelJobs() {
        sourceJob?.cancel()
        stallJob?.cancel()
        pollJob?.cancel()
        watchJob?.cancel()
        pauseJob?.cancel()
        confirmJob?.cancel()
        pauseJob = null
    }

    fun release() {
        cancelJobs()
        playerScope.cancel()
        currentStream = null
        player.release()
        OwnerTagRegistry.updateTag(null, this)
    }

    companion object {
        /** Films, episodes, catch-up and recordings have an end; everything else is a live channel. */
        fun isLiveUrl(url: String): Boolean =
            !(url.contains("/movie/") || url.contains("/series/") || url.contains("/timeshift/") ||
                url.startsWith("file:"))
    }
}
