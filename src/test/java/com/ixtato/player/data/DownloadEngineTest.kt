/*
 * Tests the download engine against two 300,000-byte film files on the stub panel. The OkHttp
 * client records each reply's status and slows the body to at most 8192 bytes per 10 ms read, so a
 * download can be caught halfway. engine() wires the engine to a LocalItemStore and a temporary
 * downloads folder. It registers updateActive with OwnerTagRegistry, starts the engine on the IO
 * scope and waits for isReady. @After detaches the listener and cancels the scope. The tests cover
 * a user pause and resume, and an automatic pause while a player holds the same login.
 */
package com.ixtato.player.data

import app.playback.StreamPlayer
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.panel.PanelData
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class DownloadEngineTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer
    /**
     * The byte pattern repeats every 251 bytes, so assertArrayEquals fails if a resumed range is
     * written at the wrong offset.
     */
    private val film = ByteArray(300_000) { (it * 31 % 251).toByte() }
    /**
     * Synchronized because OkHttp threads add codes while the test thread reads them.
     */
    private val codes: MutableList<Int> = Collections.synchronizedList(ArrayList())
    /**
     * SupervisorJob keeps one failing child from cancelling the engine's other coroutines.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Records each reply's status and hands its body out slowly, so that a download can be stopped halfway.
    private val client = OkHttpClient.Builder().addNetworkInterceptor { chain ->
        val reply = chain.proceed(chain.request())
        codes += reply.code
        val body = reply.body!!
        val slow = object : ForwardingSource(body.source()) {
            override fun read(sink: Buffer, byteCount: Long): Long {
                Thread.sleep(10)
                // Capping each read at 8192 bytes with a 10 ms sleep stretches a 300,000-byte body
                // over about 37 reads.
                return super.read(sink, minOf(byteCount, 8192L))
            }
        }
        // The new body keeps the original content type and length, so the engine sees the real
        // size.
        reply.newBuilder().body(slow.buffer().asResponseBody(body.contentType(), body.contentLength())).build()
    }.build()

    @Before
    fun startPanel() {
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(tmp.root, "media/movie").mkdirs()
        File(tmp.root, "media/movie/42.mp4").writeBytes(film)
        File(tmp.root, "media/movie/43.mp4").writeBytes(film)
        panel = PanelServer(PanelData(tmp.root)).start()
    }

    @After
    fun stop() {
        // Detaching the engine keeps a later test's player sessions from reaching an engine whose
        // scope is cancelled.
        OwnerTagRegistry.setListener(null)
        OwnerTagRegistry.updateTag(null, this)
        scope.cancel()
        panel.stop()
    }

    private fun engine(config: DownloadEngine.Config = DownloadEngine.Config()): DownloadEngine {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val engine = DownloadEngine(LocalItemStore(app), client, { File(tmp.root, "downloads") }, scope,
            { mapOf("User-Agent" to "test") }, {}, {}, config)
        // as DownloadManager.initialize joins them
        OwnerTagRegistry.setListener(engine::updateActive)
        scope.launch { engine.start() }
        // start() runs in the background; nothing is added until the engine reports it is ready.
        until { engine.isReady }
        return engine
    }

    private fun film(id: Int): DownloadItem {
        val url = "${panel.baseUrl}movie/ann/pw/$id.mp4"
        // The id, key and file name all derive from the stream id, for example "p1|vod:42" and
        // p1_vod_42.mp4; line is the credential key built from the URL.
        return DownloadItem(id = "p1|vod:$id", kind = "movie", key = "vod:$id", title = "Film", playlistId = "p1",
            streamId = "$id", urlKind = "movie", url = url, line = StreamUrlUtils.buildCredentialKey(url)!!,
            path = File(tmp.root, "downloads/p1_vod_$id.mp4").path)
    }

    private fun DownloadEngine.item(id: String) = items.value.single { it.id == id }

    /**
     * Polls every 5 ms and fails with "timed out" after 10 seconds.
     */
    private fun until(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(5)
        }
    }

    @Test
    fun aDownloadRunsToDoneAndCanBePausedAndResumed() {
        val engine = engine()
        val item = film(42)
        val file = File(item.path)
        engine.add(item)
        // Waiting for the first bytes on disk makes the pause land partway through the file.
        until { file.length() > 0 }
        engine.pause(item.id)
        until { engine.item(item.id).state == "paused" }
        val paused = engine.item(item.id)
        assertEquals("user", paused.reason)
        // The recorded progress equals the bytes on disk and is still short of the whole film.
        assertEquals(file.length(), paused.done)
        assertTrue(paused.done < film.size)

        engine.retry(item.id)
        until { engine.item(item.id).isDone }
        assertArrayEquals(film, file.readBytes())
        assertEquals(film.size.toLong(), engine.item(item.id).done)
        // the second request went on from the bytes on disk
        assertEquals(listOf(200, 206), codes.toList())
        val app = ApplicationProvider.getApplicationContext<Application>()
        // The finished state also reaches the persistent store, possibly after the in-memory one.
        until { runBlocking { LocalItemStore(app).loadItems() }.any { it.id == item.id && it.isDone } }
    }

    @Test
    fun aDownloadWaitsWhileAPlayerUsesItsLogin() {
        // A 200 ms resume delay lets the download restart soon after the player lets go.
        val engine = engine(DownloadEngine.Config(resumeDelayMillis = 200))
        val item = film(43)
        val session = StreamPlayer(ApplicationProvider.getApplicationContext())
        engine.add(item)
        until { File(item.path).length() > 0 }
        // the player's session opens a stream of the same login
        session.tune("${panel.baseUrl}live/ann/pw/5.ts", "Five", null, true)
        // The stream uses the same login as the download, so the engine pauses with reason
        // "watching".
        until { engine.item(item.id).state == "paused" }
        assertEquals("watching", engine.item(item.id).reason)
        // the session lets the stream go: after the resume delay the download goes on
        session.suspendStream("paused")
        until { engine.item(item.id).isDone }
        session.release()
        assertArrayEquals(film, File(item.path).readBytes())
        // As in the first test, the resumed request is a 206 range continuation, not a fresh
        // download.
        assertEquals(listOf(200, 206), codes.toList())
    }
}
