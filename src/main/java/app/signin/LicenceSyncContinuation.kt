/*
 * Refreshes the device licence, then compares profile ids from before and after the sync to find
 * added profiles. It syncs either the active profile or each added one through
 * AppUiUtils.syncProfile, and calls onComplete only when those syncs succeed.
 */
package app.signin

import androidx.compose.runtime.MutableState
import app.ui4.AppUiUtils
import com.ixtato.player.data.AppSettings2

internal suspend fun licenceSync(emptyValue: String, onComplete: () -> Unit, deviceId: String, syncingState: MutableState<Boolean>, messageState: MutableState<String?>, verdictState: MutableState<String?>, licenceFlow: MutableState<Boolean>, deviceFlow: MutableState<Boolean>) {
    // Captured before the sync so that profiles it adds can be told apart afterwards.
    val preSyncIds = AppSettings2.profileRepository().getProfiles().map { it.id }.toSet()
    try {
        AppSettings2.licenceRepository().syncDevice()
    } catch (_: Throwable) {
        // A failed sync is ignored; local state is reset either way.
    }
    AppSettings2.licenceRepository().evaluateCached()
    syncingState.value = false
    val activeProfile = AppSettings2.profileRepository().findActiveProfile()
    val newProfiles = AppSettings2.profileRepository().getProfiles().filter { it.id !in preSyncIds }
    // With no active profile, messageState gets emptyValue and onComplete is not called.
    if (activeProfile == null) {
        messageState.value = emptyValue
        return
    }
    val wasProvisioned = activeProfile.id in preSyncIds
    // For example, ids {a} before, {a, b} after and a active give newProfiles [b], so this branch
    // is skipped and the loop below runs.
    if (!wasProvisioned || newProfiles.isEmpty()) {
        if (wasProvisioned) {
            if (AppUiUtils.syncProfile(verdictState, licenceFlow, deviceFlow, deviceId)) {
                onComplete()
            }
            return
        }
        if (AppUiUtils.syncProfile(verdictState, licenceFlow, deviceFlow, deviceId)) {
            onComplete()
        }
        return
    }
    if (newProfiles.isEmpty()) {
        onComplete()
        return
    }
    // Profiles are synced in list order, and the first failure returns without calling onComplete.
    for (profile in newProfiles) {
        if (!AppUiUtils.syncProfile(verdictState, licenceFlow, deviceFlow, deviceId, profile)) {
            return
        }
    }
    onComplete()
}
