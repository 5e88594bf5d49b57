package app.navigation

import android.content.Context
import android.widget.Toast
import com.ixtato.player.data.AvailableVersion
import com.ixtato.player.data.UpdateInstaller

/**
 * Downloads the update through [UpdateInstaller]. If packages cannot be installed it raises
 * [offlineFlag]; otherwise it shows the result in a Toast and clears [errorMessage].
 * Always clears [loadingState].
 */
suspend fun showToastCoroutine(
    context: Context,
    repository: AvailableVersion,
    offlineFlag: L.d0_2,
    errorMessage: L.d0_2,
    loadingState: L.d0_2,
) {
    val result: String =
        UpdateInstaller.downloadAndInstall(context, repository)
    // The install check runs after the download, so the download always happens, even when the
    // only outcome is the offline flag.
    if (!UpdateInstaller.canInstallPackages(context)) {
        offlineFlag.value = true
    } else {
        Toast.makeText(context, result, Toast.LENGTH_LONG).show()
        errorMessage.value = null
    }
    // This runs on both branches, so loading ends whether or not a Toast was shown.
    loadingState.value = false
}
