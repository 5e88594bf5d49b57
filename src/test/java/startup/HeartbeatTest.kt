/*
 * Starts the process observer's heartbeat loop against a PanelServer that serves a users.json
 * written to a temporary folder, then watches PipState for what the answers produce.
 * StartupTask.onCreate receives a process owner that is already STARTED, with PipState.watching
 * set, which is what the loop needs in order to run. tick() turns the main looper until a PipState
 * field is filled. The user's message becomes pendingMessage, and a kick sent through the panel's
 * device API becomes kickMessage on the next beat.
 */
package startup

import android.app.Application
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.navigation.PipState
import app.navigation.Watching
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.panel.PanelData
import stubs.panel.PanelServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/** The heartbeat loop the process observer starts: every 15 s while started and watching. */
@RunWith(RobolectricTestRunner::class)
class HeartbeatTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Waits for the next heartbeat's answer, running the main looper the loop resumes on (its 15 s
     * delay runs on the coroutine default executor's real clock).
     */
    private fun tick(landed: () -> Boolean) {
        // Allows 25 s, more than one 15 s interval. On timeout tick() simply returns, and the
        // assertEquals that follows fails on the null value.
        val end = System.currentTimeMillis() + 25_000
        while (!landed() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun serverMessageIsShownAndAKickStopsTheDevice() {
        File(tmp.root, "users.json").writeText(
            """[{"username":"u","password":"p","max_connections":2,"message":{"id":"m1","text":"Maintenance tonight"}}]""")
        val panel = PanelServer(PanelData(tmp.root)).start()
        try {
            AppSettings2.setRepository(XtreamCatalogRepository(Profile(label = "Panel", host = panel.baseUrl, username = "u", password = "p")))
            // Both fields are cleared first because PipState outlives each test, and a leftover
            // value would end tick() at once.
            PipState.kickMessage.value = null
            PipState.pendingMessage.value = null
            PipState.watching = Watching(7L, null, true)
            val process = object : LifecycleOwner {
                val registry = LifecycleRegistry(this)
                override val lifecycle: Lifecycle get() = registry
            }
            // Set before onCreate so the loop finds the owner already started.
            process.registry.currentState = Lifecycle.State.STARTED
            StartupTask(app).onCreate(process)

            tick { PipState.pendingMessage.value != null }
            assertEquals("Maintenance tonight", PipState.pendingMessage.value)

            // Signed out from another device's list: the next heartbeat is answered with a kick.
            val kick = URL(panel.baseUrl + "api/my-devices/kick?username=u&password=p&session_id=1").openConnection() as HttpURLConnection
            kick.requestMethod = "POST"
            assertEquals(200, kick.responseCode)
            tick { PipState.kickMessage.value != null }
            assertEquals("This device was signed out of the account.", PipState.kickMessage.value)
        } finally {
            // Runs even when an assertion fails, so no later test inherits a watching state or a
            // live server.
            PipState.watching = null
            panel.stop()
        }
    }
}
