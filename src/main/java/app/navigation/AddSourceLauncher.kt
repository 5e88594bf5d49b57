/*
 * Opens the add-source route for the active profile, using its id in the route, and does nothing
 * when no profile is active.
 */
package app.navigation

import androidx.navigation.NavController
import com.ixtato.player.data.AppSettings2

class AddSourceLauncher(private val navController: NavController) {
    suspend fun run() {
        val profile = AppSettings2.profileRepository().findActiveProfile()
        if (profile != null) {
            navController.navigate("add-source/" + profile.id)
        }
    }
}
