/*
 * Handles a choice from a device-action dialog, where `idx` indexes `items`. That list must match
 * the dialog's entries in order, or the wrong action runs. The keys "remove" and "forget" first
 * open a confirmation dialog, whose positive button hands the action to `DialogClickListener`.
 * Every other key launches `host.deviceCommandTask` on the host's scope at once.
 */
package app.account

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.LinearLayout
import app.ui.DialogClickListener
import app.ui.content.SeriesEncoderBase
import app.ui3.Action
import com.ixtato.player.R
import com.ixtato.player.core.net.DeviceCard
import com.ixtato.player.data.SessionState
import kotlinx.coroutines.launch

internal class DeviceActionClickListener(
    private val items: List<Action>,
    private val host: SettingsView,
    private val card: DeviceCard,
    private val isCurrent: Boolean,
    private val container: LinearLayout,
    private val repo: SessionState,
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, idx: Int) {
        val action = items[idx]
        if (action.key == "remove" || action.key == "forget") {
            val label = SeriesEncoderBase.deviceLabel(host.context, card, false)
            // "forget" uses its own title and message. "remove" picks its message by whether the
            // card is the current device.
            val (title, message) = if (action.key == "forget") {
                host.context.getString(R.string.ui_22dd1ace, label) to
                    host.context.getString(R.string.ui_35ce4b8d)
            } else {
                host.context.getString(R.string.ui_86f82d35, label) to
                    host.context.getString(if (isCurrent) R.string.ui_23aee21c else R.string.ui_c916ca52)
            }
            AlertDialog.Builder(host.context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(action.label, DialogClickListener(host, container, repo, card, action, 3))
                .setNegativeButton(host.context.getString(R.string.ui_da18ec0c), null)
                .show()
        } else {
            // Runs with no confirmation step.
            host.scope.launch(block = host.deviceCommandTask(action.key, card, repo, container))
        }
    }
}
