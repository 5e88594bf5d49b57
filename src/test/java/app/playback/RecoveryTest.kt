/*
 * Runs StreamPlayer against a raw socket server that accepts each connection, sends either nothing
 * or one body, and then keeps the socket open. With no reply, the load hits the short timeout
 * until the retries run out. With one clip and then silence, playback stalls, the watchdog
 * retunes, and the backup on the stub panel takes over. Sockets opened by the server thread are
 * collected under a lock and closed in stop().
 */
package app.playback

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import kotlin.concurrent.thread

/** The session's recovery: the load timeout and the stall watchdog, against a server that stops answering. */
@RunWith(RobolectricTestRunner::class)
class RecoveryTest {
    @get:Rule val media = StreamPanel()
    private lateinit var player: StreamPlayer
    /**
     * Binds to a free port as soon as it is constructed, so url() can use localPort before serve()
     * starts.
     */
    private val server = ServerSocket(0)
    /**
     * The serve thread adds to this list and stop() reads it, so both lock on it.
     */
    private val held = ArrayList<Socket>()

    @Before
    fun start() {
        player = StreamPlayer(RuntimeEnvironment.getApplication())
        player.timeoutMs = 1_000L
    }

    @After
    fun stop() {
        player.release()
        // Closing the server makes accept() throw; runCatching turns that into null and the serve
        // loop ends.
        server.close()
        synchronized(held) { held.forEach { it.close() } }
    }

    /** Answers each request with [body] (nothing at all when null), then holds the connection open. */
    private fun serve(body: ByteArray?) = thread(isDaemon = true) {
        while (!server.isClosed) {
            val socket = runCatching { server.accept() }.getOrNull() ?: break
            synchronized(held) { held += socket }
            val input = socket.getInputStream().bufferedReader()
            // Skips the request headers up to the blank line; at end of stream readLine gives
            // null, which orEmpty also treats as the end.
            while (input.readLine().orEmpty().isNotEmpty()) Unit
            // No Content-Length and no close, so once the body has been sent the client waits on
            // an open connection for more.
            if (body != null) socket.getOutputStream().apply {
                write("HTTP/1.1 200 OK\r\nContent-Type: video/mp2t\r\n\r\n".toByteArray())
                write(body)
                flush()
            }
        }
    }

    private fun url(path: String) = "http://127.0.0.1:${server.localPort}/$path"

    @Test
    fun aLoadThatNeverAnswersTimesOutIsRetriedThenGivesUp() {
        serve(null)
        player.tune(url("movie/ann/pw/50.mp4"), "Film", null, true)
        // 30 s of wall time covers the first 1 s timeout plus each retry's own timeout.
        assertTrue(MediaTest.until(30_000) { player.eventFlow.value is Failed })
        assertEquals("Timed out after 1s", (player.eventFlow.value as Failed).reason)
        // Three retries happen before the session reports Failed with the timeout reason.
        assertEquals(3, player.retryCount)
    }

    @Test
    fun aLiveStreamThatStallsIsRetunedThenTheBackupPlays() {
        serve(File(media.root, "media/live/5.ts").readBytes())
        player.timeoutMs = 4_000L
        // The same clip on the stub panel, which keeps answering, unlike the raw server.
        val backup = "${media.panel.baseUrl}live/ann/pw/5.ts"
        player.tune(url("live/ann/pw/5.ts"), "Five", null, true, listOf(backup))
        assertTrue(MediaTest.until { player.eventFlow.value is DefaultSourceSorter })
        // Each stall past the timeout is one more recovery; past three retunes the next source plays.
        assertTrue("${player.errorCount}", MediaTest.until(40_000) { player.currentStream?.url == backup })
        // Index 1 is the first backup; index 0 is the tuned URL.
        assertEquals(1, player.sourceIndex)
        assertTrue(MediaTest.until { player.eventFlow.value is DefaultSourceSorter })
    }
}
