package app.navigation

import android.content.Context
import android.os.Build
import app.collections.CollectionUtils
import app.collections.EmptySet
import app.common.PeriodicRequestBuilder
import app.common.WorkConstraints
import app.executors.TaskExecutor
import app.tasks.CancelWorkTask
import app.util.PlayerUtils
import app.work.WorkScheduler
import app.workspec.WorkSpec
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.work.EpgRefreshWorker
import com.ixtato.player.work.LibrarySyncWorker
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope

/**
 * Schedules the periodic library-sync and EPG-refresh work from the stored settings,
 * or cancels both when the refresh interval is not positive.
 */
internal suspend fun CoroutineScope.syncSchedule(context: Context) {
    // A failed settings read gives null, and the defaults below are used.
    val settings = runCatching { AppSettings2.settingsRepository().readSettings() }.getOrNull()
    val liveMin = (settings)?.effectiveLiveRefreshMin ?: 1440L
    val w3 = WorkScheduler.getInstance(context)
    // A zero or negative interval cancels both named jobs and schedules nothing.
    if (liveMin <= 0L) {
        (w3.taskExecutor as TaskExecutor).execute(CancelWorkTask(w3, "library-sync", true))
        (w3.taskExecutor as TaskExecutor).execute(CancelWorkTask(w3, "epg-refresh", true))
        return
    }
    val tags = LinkedHashSet<Any>()
    val tags2 = if (Build.VERSION.SDK_INT >= 24) CollectionUtils.toSet(tags) else EmptySet.INSTANCE
    val c = WorkConstraints(2, false, false, false, false, -1L, -1L, tags2)
    // The interval is held to 30–1440 minutes, e.g. 10 becomes 30 and 2000 becomes 1440.
    val libMin = PlayerUtils.clampLong(liveMin, 30L, 1440L)
    val epgHours = (settings)?.syncIntervalHours ?: 6
    // Values above 0 are clamped to 2–6 hours, e.g. 12 becomes 6 and 1 becomes 2. Zero or negative
    // values give 6.
    val libHours = if (epgHours > 0) PlayerUtils.clampInt(epgHours, 2, 6).toLong() else 6L
    val lib = run {
        val bl = PeriodicRequestBuilder(LibrarySyncWorker::class.java, libMin, TimeUnit.MINUTES)
        (bl.workSpec as WorkSpec).constraints = c
        bl.build()
    }
    val epg = run {
        val bl = PeriodicRequestBuilder(EpgRefreshWorker::class.java, libHours, TimeUnit.HOURS)
        (bl.workSpec as WorkSpec).constraints = c
        bl.build()
    }
    // These are the same two unique names the cancel path uses.
    w3.enqueueUniquePeriodic("library-sync", lib)
    w3.enqueueUniquePeriodic("epg-refresh", epg)
}
