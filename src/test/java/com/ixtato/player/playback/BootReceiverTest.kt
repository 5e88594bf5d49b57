/*
 * Sends broadcasts straight to BootReceiver and reads the activity starts recorded by Robolectric.
 * No activity starts when start-on-boot is off. With it on, a quick-boot power-on intent opens
 * MainActivity, and an unrelated broadcast starts nothing. The setting is turned off again at the
 * end.
 */
package com.ixtato.player.playback

import android.app.Application
import android.content.Intent
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BootReceiverTest {
    /**
     * A getter, so each use asks Robolectric for the current test's application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun bootStartsTheAppOnlyWhenStartOnBootIsSet() {
        val boot = Intent(Intent.ACTION_BOOT_COMPLETED)
        // The setting is suspending, so this plain test runs it to completion before the
        // broadcast.
        runBlocking { AppSettings2.settings().setStartOnBoot(false) }
        BootReceiver().onReceive(app, boot)
        // nextStartedActivity consumes the recorded start, so each check sees only the starts
        // since the previous one.
        assertNull(shadowOf(app).nextStartedActivity)

        runBlocking { AppSettings2.settings().setStartOnBoot(true) }
        // A quick-boot power-on intent is accepted as well as the standard boot broadcast.
        BootReceiver().onReceive(app, Intent("android.intent.action.QUICKBOOT_POWERON"))
        assertEquals("com.ixtato.player.MainActivity", shadowOf(app).nextStartedActivity.component?.className)
        // Any other broadcast starts nothing.
        BootReceiver().onReceive(app, Intent(Intent.ACTION_SCREEN_ON))
        assertNull(shadowOf(app).nextStartedActivity)
        // Turned back off because settings persist in the process and would otherwise reach later
        // tests.
        runBlocking { AppSettings2.settings().setStartOnBoot(false) }
    }
}
