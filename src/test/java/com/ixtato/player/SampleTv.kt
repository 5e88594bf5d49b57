package com.ixtato.player

import app.navigation.PlayerHolder
import app.playback.MediaTest
import java.io.File
import org.junit.rules.ExternalResource
import org.robolectric.android.controller.ActivityController
import stubs.backend.LicenceBackend
import stubs.panel.PanelData
import stubs.panel.PanelServer

/** A screen test's sample panel and licence backend, and the MainActivity it starts; all stopped after the test. */
class SampleTv : ExternalResource() {
    val panel = PanelServer(PanelData(File("stubs/panel/sample"))).start()
    private val backend = LicenceBackend(0).start().also { System.setProperty("ixtato.host.backend.example", it.baseUrl) }
    var controller: ActivityController<MainActivity>? = null

    override fun after() {
        controller?.pause()?.stop()?.destroy()
        MediaTest.until { PlayerHolder.player == null }
        panel.stop()
        backend.stop()
        System.clearProperty("ixtato.host.backend.example")
    }
}
