/*
 * Keeps the download service's notification in step with the download list, and stops the service
 * once the download manager is no longer ready.
 */
package app.playback

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build
import com.ixtato.player.data.DownloadManager
import com.ixtato.player.playback.DownloadService
import kotlinx.coroutines.delay

// W pętli sprawdza czy są aktywne.
suspend fun notificationUpdateLoop(service: DownloadService) {
    var lastInfos: List<*>? = null
    while (true) {
        if (!DownloadManager.isReady()) {
            delay(1500)
            // The second check after 1.5 s lets a brief not-ready state pass without stopping the
            // service.
            if (!DownloadManager.isReady()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
                } else {
                    @Suppress("DEPRECATION")
                    service.stopForeground(true)
                }
                service.foregroundStarted = false
                service.stopSelf()
                return
            }
        }

        val infos = DownloadManager.downloadsFlow.value
        // Posting only when the list changes avoids a new notification every second, and the fixed
        // id makes each post replace the previous one.
        if (infos != lastInfos) {
            lastInfos = infos
            runCatching {
                val nm = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.notify(43, service.buildNotification(infos))
            }
        }

        delay(1000)
    }
}
