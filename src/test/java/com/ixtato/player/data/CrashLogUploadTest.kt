/*
 * Checks uploads to the stub panel, whose logs folder receives each upload. activate makes profile
 * p1 active with the given password; "wrong" makes the panel refuse the login. The pending crash
 * log is kept after a refused upload and deleted after a successful one. A support report returns
 * an id that names its uploaded file, or a string starting "ERR: " when the panel refuses.
 */
package com.ixtato.player.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class CrashLogUploadTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each exists() call checks the disk at that moment.
     */
    private val pending get() = File(app.cacheDir, "pending-crash.log")

    @Before
    fun startPanel() {
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        panel = PanelServer(PanelData(tmp.root)).start()
    }

    @After
    fun stopPanel() = panel.stop()

    private fun activate(password: String) {
        AppSettings2.setRepository(XtreamCatalogRepository(Profile("p1", "Panel", panel.baseUrl, "ann", password)))
    }

    @Test
    fun aCrashLogIsUploadedAtTheNextStartAndDeletedOnOk() = runBlocking {
        // With no handler to pass on to, this only writes the pending log that the uploader reads.
        CrashLogHandler(null, app).uncaughtException(Thread.currentThread(), IllegalStateException("boom"))
        // a reply without ok (the panel refuses the login) keeps the log for the next start
        activate("wrong")
        CrashLogUploader.uploadPendingCrashLog(app)
        assertTrue(pending.exists())

        activate("pw")
        CrashLogUploader.uploadPendingCrashLog(app)
        assertFalse(pending.exists())
        // single() requires exactly one upload file, because the refused attempt left nothing in
        // the folder.
        val uploaded = File(tmp.root, "logs").listFiles()!!.single().readText()
        assertTrue(uploaded.startsWith("""{"app_name":"M3UTool","version":"1.0.38","build":"3596867","kind":"auto-crash""""))
        assertTrue("IllegalStateException: boom" in uploaded)
        assertEquals(1, File(tmp.root, "logs").listFiles()!!.size)
    }

    @Test
    fun aSupportReportIsAnsweredWithASupportId() = runBlocking {
        activate("pw")
        // invoke() returns the support id, and the panel stores the report as logs/<id>.txt.
        val id = PlayerLogUploader(app, AppSettings2.activeRepository()!!).invoke()
        val uploaded = File(tmp.root, "logs/$id.txt").readText()
        assertTrue(uploaded.startsWith("""{"app_name":"M3UTool","version":"1.0.38","build":"release","host":"${panel.baseUrl}"}"""))
        // the codec report, then the logs
        assertTrue("── Device ──" in uploaded)
        activate("wrong")
        assertTrue(PlayerLogUploader(app, AppSettings2.activeRepository()!!).invoke().startsWith("ERR: "))
    }
}
