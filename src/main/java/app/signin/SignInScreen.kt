package app.signin

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.BrandConfig
import com.ixtato.player.data.PrewarmPhase
import com.ixtato.player.data.PrewarmProgress
import com.ixtato.player.data.PrewarmState

/**
 * The onboarding routes' screen (the graph's `onboarding`, and `onboarding-code`, which opens on the code tab):
 * the sign-in state and effects around [SignInContent]. It fetches the device code, follows the catalogue sync's
 * progress and the keyboard, moves the focus to the code field on the code tab, and calls [onDone] once signed in.
 */
@Composable
fun SignInScreen(startWithCode: Boolean, onDone: () -> Unit) {
    val scope = rememberCoroutineScope()
    val keyboard = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    val view = LocalView.current
    val brand = remember { mutableStateOf(BrandConfig()) }
    val progress = remember { mutableStateOf(PrewarmProgress()) }
    val prewarm = remember { mutableStateOf(PrewarmState()) }
    val mode = remember { mutableStateOf(if (startWithCode) SignInMode.CODE else SignInMode.LOGIN) }
    val syncing = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val deviceCode = remember { mutableStateOf("") }
    val busy = remember { mutableStateOf(false) }
    val submitting = remember { mutableStateOf(false) }
    val codeError = remember { mutableStateOf<String?>(null) }
    val code = remember { mutableStateOf("") }
    val keyboardShown = remember { mutableStateOf(false) }
    val lastCode = remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    val syncMessage = stringResource(R.string.signin_synced)
    val failure = stringResource(R.string.signin_failed)
    val notPaired = stringResource(R.string.signin_not_paired)
    LaunchedEffect(Unit) { AppSettings2.brandRepository().settingsFlow.collect { brand.value = it } }
    LaunchedEffect(Unit) {
        AppSettings2.prewarmStatus().collect {
            progress.value = PrewarmProgress(it.percent())
            prewarm.value = PrewarmState(if (it.isRunning()) PrewarmPhase.Prewarming else PrewarmPhase.Done, syncMessage)
        }
    }
    LaunchedEffect(Unit) { deviceSyncTask(null, deviceCode) }
    LaunchedEffect(mode.value) { delayedCallback(mode, focusRequester) }
    // A code that came with an iptvchecker:// link is put in the code field and submitted once.
    LaunchedEffect(Unit) { pendingLinkHandler(scope, submitting, error, lastCode, Build.MODEL, onDone, syncMessage, failure, syncing, code, focusRequester) }
    LaunchedEffect(Unit) { keyboardVisibilityPoller(view, keyboardShown) }
    SignInContent(
        keyboardShown.value, progress, null, brand, syncing, prewarm, mode, error, scope, notPaired, Build.MODEL, onDone,
        deviceCode, busy, submitting, codeError, keyboard, failure, syncMessage, focusRequester, focusManager, code,
        keyboardShown, lastCode,
    )()
}
