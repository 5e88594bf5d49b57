/*
 * Builds a suspend block that saves the receiver's smbSettings through the SMB settings store.
 */
package app.account

import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.CoroutineScope

fun CategoryListBody.saveSmbSettingsTask(): suspend CoroutineScope.() -> Unit = {
    val settings = AppSettings2.getSmbSettings()
    settings.saveSettings(smbSettings)
}
