/*
 * Runs as a foreground service that mirrors DownloadManager.downloadsFlow into one ongoing
 * notification. onCreate promotes the service with a notification built from the current queue,
 * then rebuilds and reposts it on every emission of the flow. onStartCommand retries the promotion
 * if it has not yet succeeded and handles the notification's pause action by calling
 * DownloadManager.pauseAll. isRunning is set while the service lives, and the collecting scope is
 * cancelled in onDestroy.
 */
package com.ixtato.player.playback

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.text.format.Formatter
import androidx.core.app.NotificationCompat
import com.ixtato.player.R
import com.ixtato.player.data.DownloadItem
import com.ixtato.player.data.DownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import contexts.AppContextHelper

class DownloadService : Service() {

    /**
     * Set only after startForeground returns without throwing; while false, each start command
     * tries again.
     */
    private var startedInForeground = false
    /**
     * Main dispatcher, so notifications are posted from the main thread; SupervisorJob keeps one
     * failed child from cancelling the scope.
     */
    private val serviceScope: CoroutineScope =
        CoroutineScope(
            SupervisorJob() +
                Dispatchers.Main,
        )

    companion object {
        /** Set while the service is alive. */
        @Volatile
        var isRunning: Boolean = false
            // Written only from onCreate and onDestroy; @Volatile lets other threads read the
            // latest value.
            private set

        // Sent by the notification's pause button back to this service.
        const val ACTION_PAUSE_QUEUE = "com.ixtato.player.PAUSE_DOWNLOADS"
        const val NOTIFICATION_ID = 43
    }

    private fun buildNotification(queue: List<DownloadItem>): Notification {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; calling this again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(
                NotificationChannel("downloads", getString(R.string.downloads), NotificationManager.IMPORTANCE_LOW),
            )
        }
        val running = queue.firstOrNull { it.state == "running" }
        // A pause whose reason is not "user" is treated as a failure and still counts toward what
        // is left.
        val errored = queue.firstOrNull { it.state == "paused" && it.reason != "user" }
        // Show the running item, else a failed one, else the next queued one.
        val shown = running ?: errored ?: queue.firstOrNull { it.state == "queued" }
        // Example: no running item, one failed and two queued gives shown = the failed one and
        // pending = 3 - 1 = 2, because the shown item is not counted twice.
        val pending = queue.count { it.state == "queued" || (it.state == "paused" && it.reason != "user") } -
            if (shown != null && shown !== running) 1 else 0
        // Episodes use a non-blank seriesName, else their title; with nothing to show, a generic
        // title is used.
        val title = shown?.let { if (it.kind == "episode") it.seriesName?.ifBlank { null } ?: it.title else it.title }
            ?: getString(R.string.download_notification_title)
        val text = buildString {
            // Bytes done, and of how many when the size is known.
            shown?.let {
                append(Formatter.formatShortFileSize(this@DownloadService, it.done))
                // A size of zero or less means it is unknown, so only the bytes done are shown.
                if (it.size > 0) append(" / ").append(Formatter.formatShortFileSize(this@DownloadService, it.size))
            }
            if (pending > 0) {
                // The separator is added only when byte counts were written before it.
                if (isNotEmpty()) append(" · ")
                append(getString(R.string.download_notification_pending, pending))
            }
        }
        val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
            ?: packageManager.getLeanbackLaunchIntentForPackage(packageName)
        val builder = NotificationCompat.Builder(this, "downloads").apply {
            setContentTitle(title)
            setContentText(text)
            setSmallIcon(android.R.drawable.stat_sys_download)
            setOngoing(true)
            setOnlyAlertOnce(true)
            setSilent(true)
            if (running != null) {
                // progress is scaled by 100 and truncated, so 0.427 gives 42; the bar is
                // indeterminate when the size is unknown.
                val pct = (running.progress * 100).toInt()
                setProgress(100, pct, running.size <= 0L)
            }
            if (launchIntent != null) {
                setContentIntent(
                    PendingIntent.getActivity(
                        this@DownloadService, 1, launchIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                    ),
                )
            }
            // A queue holding only failed or user-paused items gets no pause button.
            if (running != null || queue.any { it.state == "queued" }) {
                val pause = PendingIntent.getService(
                    this@DownloadService, 2,
                    Intent(this@DownloadService, DownloadService::class.java)
                        .setAction(ACTION_PAUSE_QUEUE),
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
                )
                addAction(0, getString(R.string.download_pause_queue), pause)
            }
        }
        return builder.build()
    }

    /** Promotes the service to the foreground. A rejected promotion is ignored here and
     *  tried again on the next start command. */
    private fun startAsForeground(notification: Notification) {
        runCatching {
            // From API 29 the service type is passed as data sync.
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(
                    NOTIFICATION_ID, notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
                )
            } else {
                startForeground(NOTIFICATION_ID, notification)
            }
            startedInForeground = true
        }
    }

    override fun attachBaseContext(base: Context) {
        // The base context is wrapped before attaching, so resources such as getString resolve
        // through the wrapper.
        super.attachBaseContext(AppContextHelper.wrapContext(base))
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        isRunning = true
        // Promotes right away from the current queue value, before collecting starts.
        startAsForeground(buildNotification(DownloadManager.downloadsFlow.value))
        serviceScope.launch {
            DownloadManager.downloadsFlow.collect { queue ->
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .notify(NOTIFICATION_ID, buildNotification(queue))
            }
        }
    }

    override fun onDestroy() {
        isRunning = false
        // Stops the collector so no notification is posted after the service is gone.
        serviceScope.cancel()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (!startedInForeground) {
            startAsForeground(buildNotification(DownloadManager.downloadsFlow.value))
        }
        if (intent?.action == ACTION_PAUSE_QUEUE) {
            // Pause tapped in the notification.
            DownloadManager.pauseAll()
        }
        // START_NOT_STICKY: the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }
}
