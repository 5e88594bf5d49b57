package com.ixtato.player.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.panel.PanelData
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DownloadManagerTest {
    @get:Rule val tmp = TemporaryFolder()

    @Test
    fun anEnqueuedFilmIsPlayedFromItsFileOnceDone() {
        val film = ByteArray(100_000) { (it % 253).toByte() }
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(tmp.root, "media/movie").mkdirs()
        File(tmp.root, "media/movie/42.mkv").writeBytes(film)
        val panel = PanelServer(PanelData(tmp.root)).start()
        try {
            val app = ApplicationProvider.getApplicationContext<Application>()
            AppSettings2.attach(app)
            // the items store is process-wide: start without the downloads of other tests
            runBlocking { LocalItemStore(app).saveItems(emptyList()) }
            var serviceWanted = false
            // as App.onCreate starts it, with the download folder and the service start as functions
            DownloadManager.initialize(LocalItemStore(app), { File(tmp.root, "downloads") },
                CoroutineScope(SupervisorJob() + Dispatchers.IO), { active: Boolean -> if (active) serviceWanted = true })
            val url = "${panel.baseUrl}movie/ann/pw/42.mkv"
            DownloadManager.enqueue("p1", "vod:42", "movie", "Film", url, null, "mkv", null, null, "", 0L, 0, 0, "")
            val end = System.currentTimeMillis() + 10_000
            while (DownloadManager.downloadsFlow.value.none { it.isDone }) {
                check(System.currentTimeMillis() < end) { "timed out" }
                Thread.sleep(10)
            }
            val file = File(tmp.root, "downloads/p1_vod_42.mkv")
            assertArrayEquals(film, file.readBytes())
            assertTrue(serviceWanted)
            // the player gets the file instead of the stream
            assertEquals("file://${file.absolutePath}", DownloadManager.resolveUrl(url))
            assertEquals("${panel.baseUrl}movie/ann/pw/43.mkv", DownloadManager.resolveUrl("${panel.baseUrl}movie/ann/pw/43.mkv"))
        } finally {
            panel.stop()
        }
    }
}
