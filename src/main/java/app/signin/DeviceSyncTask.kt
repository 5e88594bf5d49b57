package app.signin

import androidx.compose.runtime.MutableState
import com.ixtato.player.data.AppSettings2

// Fetch the device code (empty on failure), then kick off the licence sync.
// Does nothing when a code was passed in.
internal suspend fun deviceSyncTask(
        existingCode: String?,
        codeState: MutableState<String>,
) {
        if (existingCode != null) return
        // A failed lookup leaves an empty code; the sync then runs anyway and any failure is
        // dropped.
        codeState.value = runCatching { AppSettings2.licenceRepository().deviceCode() }.getOrDefault("")
        runCatching { AppSettings2.licenceRepository().syncDevice() }
}
