/*
 * Handles clicks in the device report dialog. Mode 0 copies the report to the clipboard as plain
 * text and shows a confirmation toast. Any other mode passes the report to WriteStringSuspend in
 * the view's scope.
 */
package app.account

import android.content.DialogInterface
import kotlinx.coroutines.launch

private class DeviceReportClickListener(private val mode: Int, private val view: SettingsView, private val report: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (mode) {
            0 -> {
                val clipboard = view.context.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager

                clipboard.setPrimaryClip(android.content.ClipData.newPlainText("M3UTool device report", report))

                view.showToast(view.context.getString(R.string.settingsDeviceReportCopied))
            }

            else -> {
                val snapshot = report

                // The completion handler runs when the launched job ends, whether it finished,
                // failed or was cancelled.
                view.scope.launch {
                    WriteStringSuspend(snapshot)
                }.invokeOnCompletion(SettingsUpdateHandler(view, 24))
            }
        }
    }
}
