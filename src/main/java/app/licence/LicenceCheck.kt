/*
 * Claims the licence key and user id held in Compose state for this device model through a
 * repository, then clears loading and reports back: an allowing verdict calls onAllowed, and a
 * refusal or failure writes a message to errorFlow. LicenceCheck runs a check and then resets its
 * busy flag.
 */
package app.licence

import android.os.Build
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.licence.LicenceGate
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.checkLicence(
    licenceKeyFlow: MutableState<String>,
    userIdFlow: MutableState<String>,
    loadingFlow: MutableState<Boolean>,
    onAllowed: () -> Unit,
    deniedMessage: String,
    errorFlow: MutableState<String>,
    unknownErrorMessage: String,
) {
    val repository = AppSettings2.licenceRepository()
    val licenceKey = licenceKeyFlow.value
    val userId = userIdFlow.value
    val device = Build.MODEL
    val result = repository.signInAndClaim(
        licenceKey,
        userId,
        device,
    )
    // Loading is cleared once the claim returns, before either outcome is handled.
    loadingFlow.value = false
    result.onSuccess { verdict ->
        if (LicenceGate.allowsPlayback(verdict)) {
            onAllowed()
        } else {
            errorFlow.value = deniedMessage
        }
    }
    // A failure without a message falls back to unknownErrorMessage.
    result.onFailure { error ->
        errorFlow.value = error.message ?: unknownErrorMessage
    }
}

/** Runs the licence [check] of a button; [busy], set by the button while it runs, is cleared when it is done. */
class LicenceCheck(private val check: () -> Unit, private val busy: MutableState<Boolean>) {
    suspend fun run() {
        try {
            check()
        } finally {
            // The finally block clears busy even when check throws, so the flag cannot stay set.
            busy.value = false
        }
    }
}
