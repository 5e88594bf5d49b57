/*
 * Runs activation from the settings view: with an active profile present, it checks for an app
 * update off the main thread and, if one exists, hands it to the installer and toasts whatever
 * message the installer returns.
 */
package app.account

import android.widget.Toast
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.AppUpdateCheck
import com.ixtato.player.data.UpdateInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun SettingsView.activateAndToast() {
    val active = AppSettings2.profileRepository().findActiveProfile()
    if (active == null) {
        Toast.makeText(context, context.getString(R.string.settings_no_active_profile), Toast.LENGTH_SHORT).show()
        return
    }
    val update = withContext(Dispatchers.IO) {
        // The check runs on the IO dispatcher; a null result means there is nothing to install, so
        // the flow stops with a toast.
        AppUpdateCheck(ignoreIfInstalled = true).invoke()
    }
    if (update == null) {
        Toast.makeText(context, context.getString(R.string.app_no_update_toast), Toast.LENGTH_SHORT).show()
        return
    }
    Toast.makeText(context, context.getString(R.string.settings_activation_started), Toast.LENGTH_SHORT).show()
    val result = UpdateInstaller.downloadAndInstall(context, update)
    Toast.makeText(context, result, Toast.LENGTH_LONG).show()
}
