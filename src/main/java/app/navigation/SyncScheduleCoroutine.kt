package app.navigation

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.work.EpgRefreshWorker
import com.ixtato.player.work.LibrarySyncWorker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

/**
 * Schedules the periodic library-sync and EPG-refresh work from the stored settings,
 * or cancels both when the refresh interval is not positive.
 */
internal suspend fun CoroutineScope.syncSchedule(context: Context) {
    // A failed settings read gives null, and the defaults below are used.
    val settings = runCatching { AppSettings2.settings().readSettings() }.getOrNull()
    val liveMin = (settings)?.getEffectiveLiveRefreshMin()?.toLong() ?: 1440L
    val w3 = WorkManager.getInstance(context)
    // A zero or negative interval cancels both named jobs and schedules nothing.
    if (liveMin <= 0L) {
        w3.cancelUniqueWork("library-sync")
        w3.cancelUniqueWork("epg-refresh")
        return
    }
    val c = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
    // The interval is held to 30–1440 minutes, e.g. 10 becomes 30 and 2000 becomes 1440.
    val libMin = liveMin.coerceIn(30L, 1440L)
    val epgHours = (settings)?.syncIntervalHours ?: 6
    // Values above 0 are clamped to 2–6 hours, e.g. 12 becomes 6 and 1 becomes 2. Zero or negative
    // values give 6.
    val libHours = if (epgHours > 0) epgHours.coerceIn(2, 6).toLong() else 6L
    val lib = run {
        val bl = PeriodicWorkRequest.Builder(LibrarySyncWorker::class.java, libMin, TimeUnit.MINUTES)
        bl.setConstraints(c)
        bl.build()
    }
    val epg = run {
        val bl = PeriodicWorkRequest.Builder(EpgRefreshWorker::class.java, libHours, TimeUnit.HOURS)
        bl.setConstraints(c)
        bl.build()
    }
    // These are the same two unique names the cancel path uses. UPDATE keeps a scheduled work's
    // timing and takes the interval read from the settings at this start.
    w3.enqueueUniquePeriodicWork("library-sync", ExistingPeriodicWorkPolicy.UPDATE, lib)
    w3.enqueueUniquePeriodicWork("epg-refresh", ExistingPeriodicWorkPolicy.UPDATE, epg)
}
