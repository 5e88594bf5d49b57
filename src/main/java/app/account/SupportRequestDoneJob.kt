/*
 * When an API client can be loaded, remembers it and calls the optional exit callback; otherwise
 * shows a toast saying there is no active profile.
 */
package app.account

import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2

suspend fun SettingsScreen.onSupportRequestDone() {
    val apiClient = AppSettings2.loadApiClient()
    if (apiClient != null) {
        AppSettings2.rememberApiClient(apiClient)
        onExit?.invoke()
        return
    }
    showToast(context.getString(R.string.settings_no_active_profile))
}
