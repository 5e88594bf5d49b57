package app.playback

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.navigation.PlayerHolder
import app.state.NowPlaying
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import java.io.File
import org.junit.rules.ExternalResource
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import app.navigation.PendingItems
import stubs.panel.PanelData
import stubs.panel.PanelServer

/**
 * A player test's stub panel on a temporary folder of stream files (user ann/pw) as the active repository, with the
 * test decoders; the screens it [open]s are emptied after the test and the session is let go.
 */
class StreamPanel : ExternalResource() {
    private val tmp = TemporaryFolder()
    lateinit var panel: PanelServer
    val root: File get() = tmp.root
    private val opened = ArrayList<ComponentActivity>()

    fun open(): ComponentActivity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get().also { opened += it }

    override fun before() {
        tmp.create()
        File(tmp.root, "users.json").writeText("""[{"username":"ann","password":"pw"}]""")
        MediaTest.streamFiles(tmp.root)
        MediaTest.installDecoders()
        panel = PanelServer(PanelData(tmp.root)).start()
        AppSettings2.setRepository(XtreamCatalogRepository(Profile(label = "Panel", host = panel.baseUrl, username = "ann", password = "pw")))
        NowPlaying.current = null
        PendingItems.reset()
    }

    override fun after() {
        // A test that failed half-way leaves no session playing into the next.
        opened.forEach { it.setContent { } }
        MediaTest.until { PlayerHolder.player == null }
        panel.stop()
        tmp.delete()
    }
}
