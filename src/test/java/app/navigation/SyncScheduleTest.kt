/*
 * Checks how the two unique periodic works, library-sync and epg-refresh, follow the stored sync
 * settings. After each change to the settings, syncSchedule(app) runs again and the test reads
 * WorkManager's info for each work by name.
 */
package app.navigation

import android.app.Application
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SyncScheduleTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * single() fails unless WorkManager holds exactly one info under that unique name.
     */
    private fun work(name: String): WorkInfo = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single()

    @Test
    fun periodicSyncFollowsTheIntervalSettingAndStopsAtZero() = runBlocking {
        // App.onCreate schedules both works from the stored settings first; this test's passes come after its pass.
        val end = System.currentTimeMillis() + 10_000
        // Waits up to 10 s of wall time for the app's own scheduling pass, so it cannot overwrite
        // this test's passes.
        while (WorkManager.getInstance(app).getWorkInfosForUniqueWork("epg-refresh").get().isEmpty() &&
            System.currentTimeMillis() < end) Thread.sleep(50)
        AppSettings2.settings().setSyncIntervalHours(4)
        // coroutineScope returns only after everything syncSchedule starts in it has finished, so
        // the infos read next reflect this pass.
        coroutineScope { syncSchedule(app) }
        val library = work("library-sync")
        // At 4 h both works repeat every 4 h, and the library sync also requires a connected
        // network.
        assertEquals(TimeUnit.HOURS.toMillis(4), library.periodicityInfo?.repeatIntervalMillis)
        assertEquals(NetworkType.CONNECTED, library.constraints.requiredNetworkType)
        assertEquals(TimeUnit.HOURS.toMillis(4), work("epg-refresh").periodicityInfo?.repeatIntervalMillis)

        // A live refresh of 10 minutes is held to 30; 12 hours of guide refresh to 6.
        AppSettings2.settings().setLiveRefreshMin(10)
        AppSettings2.settings().setSyncIntervalHours(12)
        coroutineScope { syncSchedule(app) }
        assertEquals(TimeUnit.MINUTES.toMillis(30), work("library-sync").periodicityInfo?.repeatIntervalMillis)
        assertEquals(TimeUnit.HOURS.toMillis(6), work("epg-refresh").periodicityInfo?.repeatIntervalMillis)

        // With both settings at zero, each work is cancelled rather than rescheduled.
        AppSettings2.settings().setLiveRefreshMin(0)
        AppSettings2.settings().setSyncIntervalHours(0)
        coroutineScope { syncSchedule(app) }
        assertEquals(WorkInfo.State.CANCELLED, work("library-sync").state)
        assertEquals(WorkInfo.State.CANCELLED, work("epg-refresh").state)
        // Stores a nonzero interval again once the cancelled states have been checked.
        AppSettings2.settings().setSyncIntervalHours(3)
    }
}
