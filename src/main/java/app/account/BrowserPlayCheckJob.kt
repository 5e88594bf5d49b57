/*
 * Confirms a browser session for the given account, shows a success or failure toast from the
 * returned flag, then rebuilds the device list.
 */
package app.account

import android.widget.LinearLayout
import com.ixtato.player.R
import com.ixtato.player.core.net.BrowserPlay
import com.ixtato.player.data.DeviceListService
import com.ixtato.player.data.SessionState
import kotlinx.coroutines.CoroutineScope

class BrowserPlayCheckJob(private val group: SessionState, private val browser: BrowserPlay, private val panel: SettingsView, private val container: LinearLayout) : suspend (CoroutineScope) -> Unit
{
    override suspend fun invoke(p: CoroutineScope)
    {
        val ok = DeviceListService.confirmDevice(group, browser.session_id)
        panel.showToast(panel.context.getString(if (ok) R.string.device_browser_accept_done else R.string.device_browser_accept_error))
        // The rebuild runs after either outcome, so the rows are redrawn whether or not the
        // confirmation succeeded.
        panel.refreshDeviceList(container, true)
    }
}
