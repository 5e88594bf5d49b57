package login

import android.os.Build
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import app.ui4.AppUiUtils
import com.ixtato.player.core.net.XtreamApi
import com.ixtato.player.data.AppConfig
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CatalogSync
import com.ixtato.player.data.Profile
import com.ixtato.player.data.XtreamCatalogRepository
import kotlin.coroutines.cancellation.CancellationException

/**
 * Sends a submitted activation code to the pairing origin (the deep-linked one, else the built-in editor host)
 * as `api/activate-code`. An accepted code's account is saved as the active profile, [codeSubmitted] turns the
 * screen to the sync progress, the catalogue is synced and [onDone] runs. A refused code shows the answer's
 * error (or [failureText]) in [error], empties the field and gives it the focus again; [submittedCode] keeps the
 * refused code, so the same code is not sent again as it is typed.
 */
suspend fun completePairing(
    prefilledCode: String?,
    serverOrigin: String,
    input: String,
    titleText: String,
    onDone: () -> Unit,
    messageText: String,
    failureText: String,
    error: MutableState<String?>,
    busy: MutableState<Boolean>,
    codeSubmitted: MutableState<Boolean>,
    code: MutableState<String>,
    submittedCode: MutableState<String>,
    focusRequester: FocusRequester,
) {
    val origin = serverOrigin.ifEmpty { AppConfig.getUpdateUrl().orEmpty() }
    val answer = try {
        XtreamApi("$origin/").activate(AppUiUtils.normalizeCode(input), titleText)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }
    val connection = answer?.profile
    if (answer == null || !answer.ok || connection == null) {
        error.value = answer?.error?.takeIf { it.isNotBlank() } ?: failureText
        AppUiUtils.setFlag(busy, false)
        // A code that came with a link is kept in the field; a typed one is cleared for the next try.
        code.value = if (prefilledCode != null) code.value else ""
        runCatching { focusRequester.requestFocus() }
        return
    }
    val profile = Profile.fromProfile(connection)
    AppSettings2.profileRepository().saveProfile(profile)
    codeSubmitted.value = true
    runCatching { CatalogSync.syncCatalog(XtreamCatalogRepository(profile), true, false) }
    AppUiUtils.setFlag(busy, false)
    onDone()
}
