/*
 * Writes settings and PIN data through AppSettings2, then calls attach on the same application to
 * build a fresh locator over the same files and reads the data back. One test checks that a saved
 * snapshot round-trips and is copied into the playback values the player reads. The other seeds a
 * plaintext legacy PIN straight into the store, waits for the locator to replace it with a salted
 * hash, and checks that hashed PINs verify, including one restored from plaintext.
 */
package com.ixtato.player.data

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The settings store and the parental PIN, through the locator as App.onCreate creates it. */
@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun settingsAreSavedReadBackAndAppliedToThePlaybackValues() = runBlocking {
        val saved = AppSettings3(
            bufferSeconds = 30, streamFormat = "m3u8", showQualityBadges = false, channelSort = 2,
            preferredAudioLang = "de", lowEndMode = 2, syncIntervalHours = 6, showStreamInfo = false,
            userAgent = "TestAgent/1", liveRefreshMin = 45, infoLang = "fr",
        )
        AppSettings2.settings().saveSettings(saved)
        // Set separately from the snapshot, and merged into it on read back below.
        AppSettings2.settings().setEpgOffsetMin(-30)

        // Saves happen before this call, so the read below goes through a new locator over the
        // stored data rather than through in-memory state.
        AppSettings2.attach(app)
        assertEquals(saved.copy(epgOffsetMin = -30), AppSettings2.settings().readSettings())
        // The locator copies each snapshot into the playback values the player reads.
        withTimeout(5_000) { while (AppSettings2.epgOffsetMs != -1_800_000L) delay(20) }
        assertEquals("m3u8", AppSettings2.streamFormat)
        // 6 hours becomes 6 × 3,600,000 = 21,600,000 ms.
        assertEquals(6 * 3_600_000L, AppSettings2.syncIntervalMs)
        // A lowEndMode level of 2 reads back as true in the playback values.
        assertTrue(AppSettings2.lowEndMode)
        assertEquals("TestAgent/1", AppSettings2.userAgent)
    }

    @Test
    fun legacyPinIsMigratedToAHashThatVerifies() = runBlocking {
        // Writes the old plaintext key directly into the store behind the locator, as older data
        // would hold it.
        app.settingsStore.edit { it[stringPreferencesKey("parental_pin")] = "4321" }

        AppSettings2.attach(app)
        // The migration runs after attach, so the test polls until the plaintext field is cleared,
        // for up to 5 s.
        val settings = withTimeout(5_000) {
            var s = AppSettings2.settings().readSettings()
            while (s.parentalPin.isNotEmpty()) { delay(20); s = AppSettings2.settings().readSettings() }
            s
        }
        val pin = settings.getEffectiveParentalPin()
        // The hashed PIN carries its own salt: "#h:", the salt, a colon, then the hash.
        assertTrue(pin.startsWith("#h:${settings.pinSalt}:"))
        assertTrue(PinHasher.verifyPin(pin, "4321"))
        assertFalse(PinHasher.verifyPin(pin, "1234"))
        // A plaintext PIN in a restored snapshot is stored hashed as well.
        AppSettings2.settings().saveSettings(settings.copy(parentalPin = "9999", pinHash = "", pinSalt = ""))
        val restored = AppSettings2.settings().readSettings()
        assertEquals("", restored.parentalPin)
        assertTrue(PinHasher.verifyPin(restored.getEffectiveParentalPin(), "9999"))
    }
}
