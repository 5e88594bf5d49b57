/*
 * Checks the app update offer against a stub panel that serves a version file and a package file
 * under app/. Setup saves profile p1 for the stub user, resets the declined code and points a host
 * property at the stub. publish rewrites the version file. The test then covers four cases in
 * turn: a newer code is offered, a declined code is not, a check the user asks for offers it
 * anyway, and an equal code is never offered.
 */
package com.ixtato.player.data

import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.panel.PanelData
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class AppUpdateCheckTest {
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer

    @Before
    fun startPanel() {
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        File(tmp.root, "app").mkdirs()
        File(tmp.root, "app/tv.apk").writeBytes(byteArrayOf(0x50, 0x4B, 3, 4, 0, 0))
        panel = PanelServer(PanelData(tmp.root)).start()
        System.setProperty("ixtato.host.editor.example", panel.baseUrl)
        runBlocking {
            AppSettings2.profileRepository().saveProfile(Profile("p1", "Panel", panel.baseUrl, "ann", "pw"))
            // Resetting to 0 keeps a code declined in an earlier test from suppressing the offer.
            AppSettings2.settings().setDeclinedUpdateCode(0)
        }
    }

    @After
    fun stop() {
        System.clearProperty("ixtato.host.editor.example")
        panel.stop()
    }

    /**
     * version_name is "v" followed by the code, for example "v3596868".
     */
    private fun publish(code: Int) = File(tmp.root, "app/tv.json").writeText("""{"version_code": $code, "version_name": "v$code"}""")

    @Test
    fun aNewerVersionIsOfferedUnlessDeclined() = runBlocking {
        publish(3596868)
        // AppUpdateCheck(false) is passed as withContext's block, so it is a suspending function
        // object; here it runs on the IO dispatcher, and later it is called through invoke().
        val offer = withContext(Dispatchers.IO, AppUpdateCheck(false))!!
        assertEquals(3596868, offer.versionCode)
        // The offered URL is the panel base URL followed by app/tv.apk.
        assertEquals("${panel.baseUrl}app/tv.apk", offer.url)
        // the user declined version 3596868
        AppSettings2.settings().setDeclinedUpdateCode(3596868)
        assertNull(AppUpdateCheck(false).invoke())
        // a check the user asks for offers it all the same
        assertEquals(3596868, AppUpdateCheck(ignoreIfInstalled = true).invoke()?.versionCode)
        // this build's own version is no update
        publish(3596867)
        // An equal code returns null even with ignoreIfInstalled set.
        assertNull(AppUpdateCheck(ignoreIfInstalled = true).invoke())
    }
}
