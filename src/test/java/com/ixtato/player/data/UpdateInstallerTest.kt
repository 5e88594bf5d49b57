/*
 * Checks update selection and installation against a stub panel. The panel serves a zip built in
 * memory and a version document, and a system property points at the panel during each test and is
 * cleared afterwards. selectUpdate must return the panel's newer build from the configured origin
 * and refuse other changed documents. downloadAndInstall must refuse an APK whose hash does not
 * match, leave no cached file, and report the served archive as an invalid package.
 */
package com.ixtato.player.data

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ixtato.player.R
import com.ixtato.player.core.net.AppVersionResponse
import com.ixtato.player.core.net.netJson
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class UpdateInstallerTest {
    /**
     * A fresh folder per test, which the panel serves as its data.
     */
    @get:Rule val tmp = TemporaryFolder()
    private lateinit var panel: PanelServer
    /**
     * Created once per test instance, and used for resource strings and cache paths.
     */
    private val app = ApplicationProvider.getApplicationContext<Application>()

    @Before
    fun startPanel() {
        File(tmp.root, "app").mkdirs()
        // A real zip holding one entry of 1,000 bytes, each with the value 7.
        val apk = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("classes.dex")); it.write(ByteArray(1000) { 7 }) }
        }
        File(tmp.root, "app/tv.apk").writeBytes(apk.toByteArray())
        // The version document served for the tv flavour; the test reads the offered version and
        // URL from the panel's answer.
        File(tmp.root, "app/tv.json").writeText("""{"version_code": 3596868, "version_name": "1.0.39"}""")
        panel = PanelServer(PanelData(tmp.root)).start()
        // Set before every test so the update origin points at this panel, and cleared in stop so
        // it does not reach other tests in the same JVM.
        System.setProperty("ixtato.host.editor.example", panel.baseUrl)
    }

    @After
    fun stop() {
        System.clearProperty("ixtato.host.editor.example")
        panel.stop()
    }

    /**
     * Fetches and decodes the document with the same netJson instance the app uses.
     */
    private fun versionDocument(): AppVersionResponse =
        netJson.decodeFromString(AppVersionResponse.serializer(), URL("${panel.baseUrl}api/app-version?flavour=tv").readText())

    @Test
    fun onlyANewerVersionFromTheUpdateOriginIsOffered() {
        // listOfNotNull gives an empty origin list when no update URL is configured, so no URL can
        // match.
        val origins = listOfNotNull(AppConfig.getUpdateUrl())
        val doc = versionDocument()
        // The !! makes the test fail at once if the panel's own document is not offered.
        val offer = AppUpdateValidator.selectUpdate(doc, origins)!!
        assertEquals(3596868, offer.versionCode)
        assertEquals("${panel.baseUrl}app/tv.apk", offer.url)
        // this build's own version, an APK from elsewhere and a digest that is not 64 hex digits are not offered
        assertNull(AppUpdateValidator.selectUpdate(doc.copy(version_code = 3596867), origins))
        assertNull(AppUpdateValidator.selectUpdate(doc.copy(url = "http://elsewhere.test/app/tv.apk"), origins))
        // Dropping one character leaves 63 characters, not the 64 hex digits a SHA-256 digest has.
        assertNull(AppUpdateValidator.selectUpdate(doc.copy(sha256 = doc.sha256.drop(1)), origins))
    }

    @Test
    fun anApkWithAnotherHashIsRefused() = runBlocking {
        val offer = AppUpdateValidator.selectUpdate(versionDocument(), listOfNotNull(AppConfig.getUpdateUrl()))!!
        // A well-formed 64-digit digest that does not match the served file.
        val result = UpdateInstaller.downloadAndInstall(app, offer.copy(sha256 = "0".repeat(64)))
        assertEquals(app.getString(R.string.update_err_download), result)
        // A failed check leaves no update.apk behind in the cache.
        assertFalse(File(app.cacheDir, "update.apk").exists())
        // with the right hash the download passes and the archive is checked: this one is no package
        assertEquals(app.getString(R.string.update_err_invalid_apk), UpdateInstaller.downloadAndInstall(app, offer))
    }
}
