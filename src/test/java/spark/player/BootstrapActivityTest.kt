/*
 * Drives BootstrapActivity, the startup gate, against SparkServices running in a temporary folder.
 * start() points the JVM's HTTPS and the two remote-config host properties at the services and
 * writes app-config.json, and each test writes remote-config.json before it calls launch().
 * launch() builds the activity, and settle() waits for the threads that the activity spawns. The
 * assertions therefore see the final screen: a hand-off to the next activity, a maintenance or
 * update message with its buttons, or an activation error. stop() restores the default socket
 * factory and clears both properties.
 */
package spark.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode
import spark.stub.SparkServices

@RunWith(RobolectricTestRunner::class)
// The stand-in servers speak TLS through the JDK, which Conscrypt as first provider breaks.
@ConscryptMode(ConscryptMode.Mode.OFF)
class BootstrapActivityTest {
    @get:Rule val folder = TemporaryFolder()
    private lateinit var services: SparkServices
    private lateinit var defaultFactory: SSLSocketFactory

    @Before
    fun start() {
        services = SparkServices(folder.root)
        // The JVM-wide default factory is saved so stop() can put it back; otherwise later tests
        // would keep using the services' SSL context.
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
        HttpsURLConnection.setDefaultSSLSocketFactory(services.sslContext().socketFactory)
        System.setProperty("ixtato.host.firebaseinstallations.googleapis.com", services.url())
        System.setProperty("ixtato.host.firebaseremoteconfig.googleapis.com", services.url())
        // Robolectric keeps the classes loaded between tests: the settings of the previous test's process go.
        reset(RemoteSettings::class.java, "context", null)
        reset(RemoteSettings::class.java, "frozen", false)
        reset(SparkAppConfig::class.java, "configuredPanel", "")
        // Each API base URL in the app config is a path on the services URL, so those calls land
        // on the services as well.
        File(folder.root, "app-config.json").writeText(JSONObject(mapOf(
            "tmdb_api_base_url" to services.url() + "/tmdb", "tmdb_image_base_url" to services.url() + "/images",
            "subtitle_api_base_url" to services.url() + "/subtitles", "activation_api_url" to services.url() + "/api/activate")).toString())
    }

    @After
    fun stop() {
        services.close()
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory)
        System.clearProperty("ixtato.host.firebaseinstallations.googleapis.com")
        System.clearProperty("ixtato.host.firebaseremoteconfig.googleapis.com")
    }

    /**
     * Sets a static field by name, private or not, by passing a null receiver. It throws
     * NoSuchFieldException if the name no longer matches.
     */
    private fun reset(type: Class<*>, name: String, value: Any?) =
        type.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    /**
     * panel_base_url always points at the services. A key repeated in entries would replace it,
     * because mapOf keeps the last pair for a key.
     */
    private fun remoteConfig(vararg entries: Pair<String, Any>) =
        File(folder.root, "remote-config.json").writeText(JSONObject(mapOf("panel_base_url" to services.url(), *entries)).toString())

    /** Waits for the startup worker and its settings refresh, then runs what it posted to the main thread. */
    private fun settle() {
        // Polls every 20 ms for up to 30 s. The assertTrue fails the test once the deadline passes
        // while either named thread is still alive.
        val deadline = System.currentTimeMillis() + 30_000
        while (Thread.getAllStackTraces().keys.any { (it.name == "spark.player.config" || it.name == "Spark-Settings-Refresh") && it.isAlive }) {
            assertTrue(System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
        // Only after the threads end does this run what they posted to the main looper, so the
        // screen is read in its final state.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun launch(): BootstrapActivity =
        Robolectric.buildActivity(BootstrapActivity::class.java).setup().get().also { settle() }

    /**
     * Walks depth-first, parent before children, so shown() lists texts in layout order, which the
     * list assertions depend on.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun shown(activity: Activity) =
        views(activity.findViewById<View>(android.R.id.content)!!).filterIsInstance<TextView>().filter { it.isShown }

    /**
     * single() fails if no visible Button has exactly this text, or if more than one does.
     */
    private fun button(activity: Activity, text: String) = shown(activity).filterIsInstance<Button>().single { it.text == text }

    private fun assertHandedOff(activity: BootstrapActivity) {
        // nextStartedActivity removes the recorded intent as it returns it, so each started
        // activity can be read only once.
        assertEquals("boxbrapks.youtivi.pages.SplashActivity", shadowOf(activity).nextStartedActivity.component?.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun enabledAppWithHighEnoughVersionHandsOff() {
        remoteConfig("app_enabled" to true, "min_version_code" to 40)
        assertHandedOff(launch())
    }

    @Test
    fun disabledAppShowsMaintenanceMessageAndRetryLoadsAgain() {
        remoteConfig("app_enabled" to false, "maintenance_message" to "Back at six.")
        val activity = launch()
        assertEquals(listOf("Back at six.", "Retry"), shown(activity).map { it.text.toString() })
        // A null here means the disabled gate started no activity.
        assertNull(shadowOf(activity).nextStartedActivity)

        // Only app_enabled changes. Retry has to fetch again to see it, and settle() waits for
        // that fetch.
        remoteConfig("app_enabled" to true)
        button(activity, "Retry").performClick()
        settle()
        assertHandedOff(activity)
    }

    /** A refresh token that the server no longer knows is dropped: Retry registers anew, and the next start has the settings. */
    @Test
    fun aRefreshTokenTheServerForgotIsDroppedSoTheNextFetchRegistersAgain() {
        remoteConfig("app_enabled" to false, "maintenance_message" to "Back at six.")
        // Stores an installation id and a refresh token that the services never issued, so the
        // first fetch is refused.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("spark_remote_config", Context.MODE_PRIVATE).edit()
            .putString("fid", "forgotten").putString("refresh", "forgotten").commit()
        button(launch(), "Retry").performClick()
        settle()
        // The next start, in a new process.
        reset(RemoteSettings::class.java, "context", null)
        reset(RemoteSettings::class.java, "frozen", false)
        // After the reset, the new launch has to reach the services again. The maintenance message
        // shows only if that second fetch succeeded with a fresh registration.
        assertEquals(listOf("Back at six.", "Retry"), shown(launch()).map { it.text.toString() })
    }

    @Test
    fun tooOldVersionShowsUpdatePromptWithItsButton() {
        // The minimum is set high enough that the installed version counts as too old.
        remoteConfig("min_version_code" to 99_999_999, "update_url" to services.url() + "/spark.apk")
        val activity = launch()
        assertEquals(listOf("Please update Spark Player to continue.", "Update Spark Player", "Retry"),
            shown(activity).map { it.text.toString() })
        button(activity, "Update Spark Player").performClick()
        val update = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, update.action)
        assertEquals(services.url() + "/spark.apk", update.dataString)
        // The update button only opens the URL. The gate stays open, with Retry still usable.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun refusedActivationKeepsTheGateClosed() {
        remoteConfig("app_enabled" to true)
        val app = ApplicationProvider.getApplicationContext<Context>()
        // An ANDROID_ID, a saved login and a remembered activation-code account make the gate
        // check activation. The services refuse the code, so only the error and Retry may show.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f1c2d3e4a5b6c7d")
        app.getSharedPreferences("PREF", Context.MODE_PRIVATE).edit()
            .putString("user_name", "ann").putString("password", "pw").putString("server_url", "http://127.0.0.1:9").commit()
        SparkCodeAccounts.remember(app, "7", "ann", "123456", SparkActivation.Account("http://127.0.0.1:9", "ann", "pw"))

        val activity = launch()
        assertEquals(listOf("Invalid activation code. Check the code and try again.", "Retry"), shown(activity).map { it.text.toString() })
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(activity.isFinishing)
    }
}
