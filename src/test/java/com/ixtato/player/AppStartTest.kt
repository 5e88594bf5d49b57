/*
 * Checks what starting App leaves behind. AppSettings2 has the application as its context, each of
 * the periodic works "library-sync" and "epg-refresh" has exactly one entry, and Coil's image
 * loader has a memory cache.
 */
package com.ixtato.player

import androidx.work.WorkManager
import coil.Coil
import com.ixtato.player.data.AppSettings2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The program's start as Robolectric runs it: the manifest's App, with androidx.startup's initializers. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * Read on every access, so it is always the current test's App.
     */
    private val app: App get() = RuntimeEnvironment.getApplication() as App

    @Test
    fun startAttachesTheLocatorSchedulesThePeriodicWorksAndBuildsTheImageLoader() {
        assertSame(app, AppSettings2.context)
        // Waits up to ten seconds, checking every 50 ms, for "epg-refresh" to appear before the
        // counts are asserted.
        val end = System.currentTimeMillis() + 10_000
        while (WorkManager.getInstance(app).getWorkInfosForUniqueWork("epg-refresh").get().isEmpty() &&
            System.currentTimeMillis() < end) Thread.sleep(50)
        // Exactly one entry shows that each unique work was enqueued once and not duplicated.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("library-sync").get().size)
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("epg-refresh").get().size)
        assertNotNull(Coil.imageLoader(app).memoryCache)
    }
}
