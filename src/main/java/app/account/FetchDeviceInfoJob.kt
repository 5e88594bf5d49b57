/*
 * Uploads a diagnostics report and toasts the text it returns; if the upload throws or returns
 * null, a generic failure message is shown instead.
 */
package app.account

import android.widget.Toast
import com.ixtato.player.R
import com.ixtato.player.data.DiagnosticsUploader

suspend fun SettingsView.fetchDeviceInfo() {
    val result = runCatching {
        DiagnosticsUploader.uploadReport(context)
    }.getOrNull() ?: context.getString(R.string.settings_diagnostics_failed)
    Toast.makeText(context, result, Toast.LENGTH_SHORT).show()
}
