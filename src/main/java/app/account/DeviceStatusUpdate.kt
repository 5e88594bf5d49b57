/*
 * Builds a suspend block that runs command against one device card and then reloads the device
 * list in container. A "stop" command confirms the card's playing session and toasts success or
 * failure. Any other command goes through registerDevice, and a failure is shown as a toast.
 */
package app.account

import android.widget.LinearLayout
import com.ixtato.player.R
import com.ixtato.player.core.net.DeviceCard
import com.ixtato.player.data.AnswerException
import com.ixtato.player.data.DeviceListService
import com.ixtato.player.data.SessionState
import kotlinx.coroutines.CoroutineScope

fun SettingsView.deviceCommandTask(
    command: String,
    card: DeviceCard,
    session: SessionState,
    container: LinearLayout
): suspend CoroutineScope.() -> Unit = {
    if (command == "stop") {
        // "stop" ends the device's current playback session, if any
        val playing = card.playing
        // With no playing session nothing is sent, stopped stays false, and the failure toast
        // shows.
        val stopped = if (playing == null) false else DeviceListService.confirmDevice(session, playing.session_id)
        showToast(context.getString(if (stopped) R.string.status_sync_ok else R.string.status_sync_failed))
    } else {
        val result = DeviceListService.registerDevice(session, card.id, command)
        result.exceptionOrNull()?.let {
            // Falls back to the generic failure text when the error is not an AnswerException or
            // has no reason.
            val msg = (it as? AnswerException)?.reason ?: context.getString(R.string.status_sync_failed)
            showToast(msg)
        }
    }
    refreshDeviceList(container, true)
}
