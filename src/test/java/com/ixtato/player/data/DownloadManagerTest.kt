/*
 * Runs a film download end to end against a stub panel server backed by a temporary folder. The
 * folder holds one user and a 100,000-byte file. The test waits for the download engine to be
 * ready, clears its queue and enqueues the file's panel URL. It then polls until an item is done
 * and checks three things: the bytes on disk, the service that was started and how URLs are
 * resolved for the player.
 */
package com.ixtato.player.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ixtato.player.playback.DownloadService
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.panel.PanelData
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun anEnqueuedFilmIsPlayedFromItsFileOnceDone() {
        // Byte i is i mod 253, so a copy that drops, repeats or shifts any chunk no longer matches
        // in assertArrayEquals.
        val film = ByteArray(100_000) { (it % 253).toByte() }
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(tmp.root, "media/movie").mkdirs()
        File(tmp.root, "media/movie/42.mkv").writeBytes(film)
        // The server starts before the try, so the finally stops it even when a wait below times
        // out.
        val panel = PanelServer(PanelData(tmp.root)).start()
        try {
            val app = ApplicationProvider.getApplicationContext<Application>()
            // the items store is process-wide: App.onCreate's engine drops the downloads of other tests first
            val ready = System.currentTimeMillis() + 10_000
            // Polls every 10 ms with a 10-second deadline; check throws IllegalStateException with
            // the given message once it passes.
            while (!DownloadManager.isReady) {
                check(System.currentTimeMillis() < ready) { "engine not started" }
                Thread.sleep(10)
            }
            // Without this, a done item left by an earlier test could end the isDone wait below
            // before this download finishes.
            DownloadManager.clearQueue()
            val url = "${panel.baseUrl}movie/ann/pw/42.mkv"
            // The id "p1", the key "vod:42" and the extension "mkv" give the stored name
            // p1_vod_42.mkv checked below, with the key's colon turned into an underscore.
            DownloadManager.enqueue("p1", "vod:42", "movie", "Film", url, null, "mkv", null, null, "", 0L, 0, 0, "")
            val end = System.currentTimeMillis() + 10_000
            // Any done item ends the wait, which is only sound because the queue was cleared
            // above.
            while (DownloadManager.downloadsFlow.value.none { it.isDone }) {
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(10)
            }
            // App.onCreate's engine downloads into the app's folder and starts the download service
            val file = File(app.getExternalFilesDir(null), "downloads/p1_vod_42.mkv")
            assertArrayEquals(film, file.readBytes())
            // The shadow returns the earliest service start the application recorded.
            assertEquals(DownloadService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
            // the player gets the file instead of the stream
            assertEquals("file://${file.absolutePath}", DownloadManager.resolveUrl(url))
            // A URL that was never downloaded comes back unchanged, so it is still streamed.
            assertEquals("${panel.baseUrl}movie/ann/pw/43.mkv", DownloadManager.resolveUrl("${panel.baseUrl}movie/ann/pw/43.mkv"))
        } finally {
            panel.stop()
        }
    }
}
