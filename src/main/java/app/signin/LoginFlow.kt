/*
 * Runs one sign-in attempt for the given credentials. When serverUrl is present, it logs in
 * remotely and builds a PlaylistSource from the returned profile. That source goes to
 * AppUiUtils.signInWithSource. Otherwise it logs in, stores the profile, and either switches to it
 * or applies the brand, then calls AppUiUtils.completeSignIn. A true result calls onComplete. A
 * false result empties both credential fields and requests focus again. Any exception shows its
 * message, or fallbackMessage, and clears the busy and loading states.
 */
package app.signin

import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.PlaylistSource
import com.ixtato.player.data.Profile
import kotlinx.coroutines.CoroutineScope
import app.ui4.AppUiUtils

class LoginFlow(
    private val serverUrl: String?,
    private val username: String,
    private val password: String,
    private val macAddress: String,
    private val onComplete: () -> Unit,
    private val fallbackMessage: String,
    private val ownerName: String,
    private val errorState: MutableState<String?>,
    private val busyState: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val usernameState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val focusRequester: FocusRequester
) {
    suspend fun run(scopeArg: CoroutineScope) {
        try {
            if (serverUrl != null) {
                // On this path the last login argument is always false, whatever profiles are
                // stored.
                val connection = AppSettings2.loginRemote(username, password, Build.MODEL, false)
                val profile = Profile.fromProfile(connection)
                val source = PlaylistSource(profile.url, profile.username, profile.password, profile.name, null, null, 97)
                if (AppUiUtils.signInWithSource(serverUrl, ownerName, errorState, busyState, loadingState, source, macAddress)) {
                    onComplete()
                } else {
                    usernameState.value = ""
                    passwordState.value = ""
                    // runCatching swallows any exception from requestFocus, for example when the
                    // requester is not attached to a composable.
                    runCatching { focusRequester.requestFocus() }
                }
                return
            }
            // The flag tells the server whether no profile is stored yet
            val noActiveProfile = AppSettings2.profileRepository().activeProfile() == null
            val connection = AppSettings2.loginRemote(username, password, Build.MODEL, noActiveProfile)
            val profile = Profile.fromProfile(connection)
            // saveProfile's result picks the follow-up: true switches to the new profile id, and
            // false applies the brand from the login response.
            if (AppSettings2.profileRepository().saveProfile(profile)) {
                AppSettings2.switchProfile(profile.id)
            } else {
                AppSettings2.applyBrand(connection.brand, profile.id)
            }
            if (AppUiUtils.completeSignIn(busyState, loadingState, errorState, macAddress, profile)) {
                onComplete()
                return
            }
            usernameState.value = ""
            passwordState.value = ""
            runCatching { focusRequester.requestFocus() }
        } catch (e: Exception) {
            // Unlike the refused-sign-in paths, only the password is cleared here, and no focus is
            // requested.
            errorState.value = e.message ?: fallbackMessage
            passwordState.value = ""
            AppUiUtils.setBusy(busyState, false)
            AppUiUtils.setLoading(loadingState, false)
        }
    }
}
