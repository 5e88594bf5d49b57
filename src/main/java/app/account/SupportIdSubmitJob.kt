/*
 * Sends player logs for the active repository and saves the label the uploader returns as the last
 * support id in the given preferences. Without an active repository it stops with a toast; the
 * upload runs on the IO dispatcher, and the panel is rebuilt afterwards.
 */
package app.account

import android.content.SharedPreferences
import android.widget.Toast
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.PlayerLogUploader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SettingsView.submitSupportId(prefs: SharedPreferences) {
    val client = AppSettings2.activeRepository()
    if (client == null) {
        Toast.makeText(context, context.getString(R.string.settings_no_active_profile), Toast.LENGTH_SHORT).show()
        return
    }
    Toast.makeText(context, context.getString(R.string.settings_support_id_sending), Toast.LENGTH_SHORT).show()
    val label = withContext(Dispatchers.IO) {
        PlayerLogUploader(context, client).invoke()
    }
    // A label starting with ERR: is shown as it stands and is never saved.
    if (label.startsWith("ERR:")) {
        Toast.makeText(context, label, Toast.LENGTH_LONG).show()
        return
    }
    prefs.edit().putString("last_support_id", label).apply()
    Toast.makeText(context, context.getString(R.string.settings_support_id_sent, label), Toast.LENGTH_LONG).show()
    post { rebuildPanel() }
}
