/*
 * Draws the full-screen licence gate and moves the user between its panels. showLicenceVerdict
 * holds one piece of shared state, editing: while it is false the verdict decides the panel
 * (pairing code, blocked message or a spinner while the verdict is null), and while it is true the
 * activation form replaces all of them. The pairing panel's Cancel and the blocked screen's Back
 * set editing to true, and the form's cancel button sets it back to false. Each panel talks to
 * AppSettings2.licenceRepository() (pairing, refresh or sign-in) and calls the caller's onResolved
 * after success so the caller can re-evaluate the licence.
 */
@file:JvmName("LicenceScreens")

package app.licence

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColors
import app.ui.D4Button
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.licence.LicenceVerdict
import android.os.Build
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Licence gate screens: device pairing, credential activation and the blocked verdict.
 */

/** Blocked verdict on its own full launch-gate screen. */
@Composable
fun BlockedScreen(blocked: LicenceVerdict.Blocked, onDismiss: () -> Unit, onRetry: () -> Unit) {
    // This scope belongs to the composition, so a refresh it launches is cancelled if this screen
    // leaves composition.
    val scope = rememberCoroutineScope()
    // Only changes the retry button label to the checking text while a refresh is running.
    var working by remember { mutableStateOf(false) }
    val focus = remember { FocusRequester() }
    // When canRetry is false the requester is attached to nothing and requestFocus throws;
    // runCatching swallows that.
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }

    // This when has no else branch, so each Reason must map to a title, and a new Reason value
    // stops compiling until it is added here and in body.
    val title = when (blocked.reason) {
        LicenceVerdict.Reason.NOT_ENTITLED -> R.string.login_blocked_not_entitled
        LicenceVerdict.Reason.GRACE_EXPIRED -> R.string.login_blocked_expired
        LicenceVerdict.Reason.CLOCK -> R.string.login_blocked_clock
    }
    val body = when (blocked.reason) {
        LicenceVerdict.Reason.NOT_ENTITLED -> R.string.login_blocked_not_entitled_body
        LicenceVerdict.Reason.GRACE_EXPIRED -> R.string.login_blocked_expired_body
        LicenceVerdict.Reason.CLOCK -> R.string.login_blocked_clock_body
    }

    // The title resource takes "M3UTool" as its format argument.
    Text(
        stringResource(title, "M3UTool"), color = ThemeColors.TextPrimary, fontSize = 30.sp,
        fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    Spacer(Modifier.height(14.dp))
    Text(stringResource(body), color = ThemeColors.TextSecondary, fontSize = 16.sp, textAlign = TextAlign.Center)
    // The account-host hint appears only for NOT_ENTITLED with a state other than "blocked"; for
    // example, state "pending" shows it and state "blocked" does not.
    if (blocked.reason == LicenceVerdict.Reason.NOT_ENTITLED && blocked.state != "blocked") {
        Spacer(Modifier.height(10.dp))
        Text(
            stringResource(R.string.login_blocked_not_entitled_state, AppSettings2.accountHost()),
            color = ThemeColors.TextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center)
    }
    Spacer(Modifier.height(30.dp))

    if (blocked.canRetry) {
        // Refresh errors are swallowed, and working is reset and onRetry is called either way, so
        // the caller re-checks the verdict whether the refresh worked or not.
        D4Button(
            text = stringResource(if (working) R.string.login_blocked_checking else R.string.login_blocked_retry),
            focusRequester = focus,
            onClick = {
                working = true
                scope.launch { runCatching { AppSettings2.licenceRepository().refresh() }; working = false; onRetry() }
            },
        )
        Spacer(Modifier.height(12.dp))
    }
    // Inside showLicenceVerdict, onDismiss sets editing, which swaps this screen for the
    // activation form.
    TextButton(onClick = onDismiss) { Text(stringResource(R.string.login_blocked_back)) }
}

/** Full-screen licence gate: shows the panel matching the verdict, or a spinner while it is unknown. */
@Composable
fun showLicenceVerdict(verdict: LicenceVerdict?, onResolved: () -> Unit) {
    // Takes priority over the verdict and stays true until the activation form calls onBack.
    var editing by remember { mutableStateOf(false) }
    Box(
        Modifier.fillMaxSize().background(ThemeColors.Background).padding(48.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Width is capped at 640dp, and scrolling keeps tall panels reachable on short screens.
        Column(
            Modifier.widthIn(max = 640.dp).verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Branch order matters: editing wins over any verdict, and a null verdict or any other
            // verdict type falls through to the spinner.
            when {
                editing -> activationForm(onBack = { editing = false }, onDone = onResolved)
                verdict is LicenceVerdict.NeedsPairing -> needsPairingPanel(onCancel = { editing = true }, onResolved = onResolved)
                verdict is LicenceVerdict.Blocked -> BlockedScreen(verdict, onDismiss = { editing = true }, onRetry = onResolved)
                else -> CircularProgressIndicator(color = ThemeColors.LocalAccents.current.primary)
            }
        }
    }
}

@Composable
private fun needsPairingPanel(onCancel: () -> Unit, onResolved: () -> Unit) {
    // Stays empty until the first startPairing returns, and the code box shows a placeholder while
    // it is blank.
    var pairCode by remember { mutableStateOf("") }
    var busy by remember { mutableStateOf(false) }
    val focus = remember { FocusRequester() }

    // Requests a pairing code, then polls until this device is paired; an expired code is renewed.
    LaunchedEffect(Unit) {
        // If the first request fails, the effect ends here, so the placeholder stays and no
        // polling happens.
        var pairing = runCatching { AppSettings2.licenceRepository().startPairing() }.getOrNull() ?: return@LaunchedEffect
        pairCode = pairing.pairCode
        while (true) {
            // Polls every 3 seconds, so the first completion check comes 3 seconds after the code
            // appears.
            delay(3000)
            // The expiry is in epoch seconds and a value of 0 or less means no expiry; for
            // example, expiresAtEpochSec 500 and a clock of 500_000 ms give 500 >= 500, so the
            // code is renewed.
            if (pairing.expiresAtEpochSec > 0 && System.currentTimeMillis() / 1000 >= pairing.expiresAtEpochSec) {
                // If renewal fails, continue keeps the old pairing and tries renewal again after
                // the next delay.
                pairing = runCatching { AppSettings2.licenceRepository().startPairing() }.getOrNull() ?: continue
                pairCode = pairing.pairCode
                continue
            }
            busy = true
            // Any exception from completePairing counts as not yet paired, and the loop keeps
            // polling with the same challengeId.
            val paired = runCatching { AppSettings2.licenceRepository().completePairing(pairing.challengeId) }.isSuccess
            busy = false
            // Returning ends the loop after success; leaving the panel, for example through
            // Cancel, cancels the effect at its next suspension.
            if (paired) { onResolved(); return@LaunchedEffect }
        }
    }
    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }

    Text(
        stringResource(R.string.licence_pairing_title), color = ThemeColors.TextPrimary, fontSize = 30.sp,
        fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(12.dp))
    Text(
        stringResource(R.string.licence_pairing_hint, AppSettings2.accountHost()),
        color = ThemeColors.TextSecondary, fontSize = 16.sp, textAlign = TextAlign.Center)
    Spacer(Modifier.height(28.dp))
    Box(
        Modifier.background(ThemeColors.Surface, RoundedCornerShape(16.dp))
            .padding(horizontal = 36.dp, vertical = 22.dp)
    ) {
        Text(
            if (pairCode.isBlank()) "\u2026" else pairCode, color = ThemeColors.LocalAccents.current.highlight,
            fontSize = 44.sp, fontWeight = FontWeight.Bold, letterSpacing = 4.sp)
    }
    Spacer(Modifier.height(20.dp))
    Text(
        stringResource(if (busy) R.string.login_auth_checking else R.string.licence_pairing_wait),
        color = ThemeColors.TextSecondary, fontSize = 13.sp, textAlign = TextAlign.Center)
    Spacer(Modifier.height(32.dp))
    // Inside showLicenceVerdict, onCancel switches to the activation form, which also stops the
    // polling loop above.
    D4Button(text = stringResource(R.string.licence_pairing_cancel), focusRequester = focus, onClick = onCancel)
}

@Composable
private fun activationForm(onBack: () -> Unit, onDone: () -> Unit) {
    val scope = rememberCoroutineScope()
    var accountUser by remember { mutableStateOf("") }
    var accountPass by remember { mutableStateOf("") }
    var login by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val focus = remember { FocusRequester() }
    // Messages are resolved here during composition because stringResource cannot be called from
    // the click handler or the coroutine.
    val rejected = stringResource(R.string.login_err_rejected)
    val required = stringResource(R.string.login_err_required)

    LaunchedEffect(Unit) { runCatching { focus.requestFocus() } }

    Text(
        stringResource(R.string.login_blocked_activate, "M3UTool"), color = ThemeColors.TextPrimary,
        fontSize = 28.sp, fontWeight = FontWeight.Bold)
    Spacer(Modifier.height(18.dp))

    // Typing in either field clears the current error.
    OutlinedTextField(
        value = accountUser,
        onValueChange = { accountUser = it; error = null },
        modifier = Modifier.fillMaxWidth().focusRequester(focus),
        label = { Text(stringResource(R.string.login_account_requester)) },
        keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.None, keyboardType = KeyboardType.Email),
        singleLine = true,
    )
    Spacer(Modifier.height(12.dp))
    OutlinedTextField(
        value = accountPass,
        onValueChange = { accountPass = it; error = null },
        modifier = Modifier.fillMaxWidth(),
        label = { Text(stringResource(R.string.login_account_password)) },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        singleLine = true,
    )

    // The error line is shown only while error is non-null.
    error?.let { msg ->
        Spacer(Modifier.height(10.dp))
        Text(msg, color = Color(0xFFF43F5E), fontSize = 14.sp, textAlign = TextAlign.Center)
    }
    Spacer(Modifier.height(22.dp))
    // The user name is trimmed but the password is sent as typed, and an empty value in either
    // field shows the required message without calling the repository.
    D4Button(
        text = stringResource(if (login) R.string.login_activating else R.string.login_activate_tv),
        onClick = {
            val user = accountUser.trim()
            val pass = accountPass
            if (user.isEmpty() || pass.isEmpty()) {
                error = required
            } else {
                // login switches the button label to the activating text until the call finishes.
                login = true
                error = null
                scope.launch {
                    // getOrThrow turns a failed result into an exception, so both a thrown error
                    // and a returned failure reach onFailure; Build.MODEL is passed with the
                    // credentials.
                    runCatching { AppSettings2.licenceRepository().signInAndClaim(user, pass, Build.MODEL).getOrThrow() }.onSuccess {
                        login = false
                        onDone()
                    }.onFailure {
                        login = false
                        // Every failure, whatever its cause, shows the same rejected message.
                        error = rejected
                    }
                }
            }
        },
    )
    Spacer(Modifier.height(12.dp))
    // onBack clears editing, so the verdict's own panel shows again.
    TextButton(onClick = onBack) { Text(stringResource(R.string.licence_pairing_cancel)) }
}
