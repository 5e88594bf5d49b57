/*
 * Checks that CrashLogHandler writes an uncaught exception to pending-crash.log in the cache
 * folder with a fixed header, the thread name and the message. The user and password segments of
 * any stream URL are masked, and the same throwable is then passed to the handler it wraps.
 */
package com.ixtato.player.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashLogHandlerTest {
    @Test
    fun aCrashIsWrittenForTheNextStartAndPassedOn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        var passedOn: Throwable? = null
        val crash = IllegalStateException("no stream at http://panel.test/live/ann/secret/5.ts")
        // The first argument is the handler to pass on to; this lambda records what it receives.
        CrashLogHandler({ _, e -> passedOn = e }, app).uncaughtException(Thread.currentThread(), crash)

        val log = File(app.cacheDir, "pending-crash.log").readText()
        assertTrue(log.startsWith("==== M3UTool Player CRASH ====\nversion: 1.0.38 (build 3596867, release)\n"))
        assertTrue("thread: ${Thread.currentThread().name}" in log)
        // Both credential path segments are replaced by "*".
        assertTrue("IllegalStateException: no stream at http://panel.test/live/*/*/5.ts" in log)
        // the credentials in the stack trace are not written
        assertFalse("secret" in log)
        assertSame(crash, passedOn)
    }
}
