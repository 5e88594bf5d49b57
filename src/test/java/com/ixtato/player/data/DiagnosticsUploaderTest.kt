/*
 * Checks that DiagnosticsUploader.uploadReport copies a report with a header, the codec section
 * and the logs to the clipboard, and returns a line count message. The report runs on a pool
 * thread so that the test thread can keep pumping the Robolectric main looper, where the copy is
 * posted.
 */
package com.ixtato.player.data

import android.app.Application
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DiagnosticsUploaderTest {
    @Test
    fun theReportWithTheLogsIsCopiedToTheClipboard() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val result = CompletableFuture.supplyAsync { runBlocking { DiagnosticsUploader.uploadReport(app) } }
        // the copy runs on the main thread
        while (!result.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val copied = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // the header, the codec report, then the logs (here: why logcat could not run)
        assertTrue(copied.startsWith("M3UTool · v1.0.38 · release\nhost=https://editor.panel.example\n\n── Device ──\n"))
        assertTrue("logcat" in copied.substringAfter("── Device ──"))
        // The returned text reports how many log lines were copied.
        assertTrue(result.get().matches(Regex("Copied \\d+ lines of logs")))
    }
}
