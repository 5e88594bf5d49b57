package com.ixtato.player.data

import android.app.Application
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The brand store: a playlist's stored brand becomes the global one when it is applied. */
@RunWith(RobolectricTestRunner::class)
class BrandStoreTest {
    @Test
    fun playlistBrandIsAppliedAndReadBack() = runBlocking {
        val app: Application = RuntimeEnvironment.getApplication()
        val acme = BrandConfig(accentColor = "#FF5722", appName = "Acme TV", logoUrl = "http://127.0.0.1/logo.png")
        AppSettings2.brandRepository().saveSettingsFor("p1", acme)
        AppSettings2.brandRepository().loadSettings("p1")

        AppSettings2.attach(app)
        assertEquals(acme, AppSettings2.brandRepository().collectSettings())
        // A playlist with no stored brand brings back the defaults.
        AppSettings2.brandRepository().loadSettings("p2")
        assertEquals(BrandConfig(), AppSettings2.brandRepository().collectSettings())
    }
}
