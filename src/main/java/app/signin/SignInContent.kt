package app.signin

import B.k0_2
import B.l0_2
import F0.J_2
import I.U_2
import I.h0_2
import I.j0_2
import I.x0_2
import L.Y0_2
import L.d0_2
import N4.D_2
import androidx.compose.foundation.layout.d_2
import app.common.KeyboardStateLambda
import app.common.StatePairAction
import app.common.StateReader
import app.widgets.StateContentLambda
import com.ixtato.player.data.AppConfig
import com.ixtato.player.data.Branding
import com.ixtato.player.data.PrewarmPhase
import com.ixtato.player.data.PrewarmProgress
import com.ixtato.player.data.PrewarmState
import x0.K0_2

/**
 * Composable body held as a function object: each constructor value is read during composition,
 * and the state holders are also handed to the remembered callbacks below.
 */
class SignInContent(
    val isLoading: Boolean,
    sessionState: d0_2<PrewarmProgress>,
    val errorMessage: String?,
    profileState: d0_2<Branding>,
    val slideForward: d0_2<Boolean>,
    prewarmStatus: d0_2<PrewarmState>,
    val authMode: d0_2<AuthMode>,
    val inputError: d0_2<String?>,
    navController: S4.e_2,
    val phoneNumber: String,
    val deviceId: String,
    val onSubmit: () -> Unit,
    val hintText: d0_2<String>,
    val isBusy: d0_2<Boolean>,
    val isSubmitting: d0_2<Boolean>,
    val codeError: d0_2<String?>,
    val focusManager: K0_2,
    val sourceName: String,
    val localeTag: String,
    val focusRequester: c0.p_2,
    val keyEventHandler: c0.h_2,
    val emailText: d0_2<String>,
    val codeInput: d0_2<Boolean>,
    val passwordInput: d0_2<Boolean>,
) : (L.r_2, Int) -> Unit {
    val sessionState: Y0_2<PrewarmProgress> = sessionState
    val profileState: Y0_2<Branding> = profileState
    val prewarmStatus: Y0_2<PrewarmState> = prewarmStatus
    val navController: D_2 = navController

    override fun invoke(composer: L.r_2, changed: Int) {
        // Only the low two bits of changed are tested. For example, changed = 6 (binary 110) masks
        // to 2, so the body is replaced by composer.S() whenever composer.D() is also true.
        if ((changed and 3) == 2 && composer.D()) {
            composer.S()
        } else {
            val slideOffset = r.g_2.a(if (isLoading) -1.0f else 0.0f, null, "signin-slide", composer, 22)
            val modifier = X.l_2.a
            val fillMaxSize = d_2.c
            // The whole panel is aligned by the animated horizontal bias
            val slidePolicy = w.m_2.e(X.g_2(0.0f, (slideOffset.value as Number).toFloat()), false)
            val rootKeyHash = composer.P
            val rootLocals = composer.n()
            val rootModifier = X.a_2.d(composer, fillMaxSize)
            val nodeFactory = w0.f.b
            val applier = composer.a
            if (applier !is L.e_2) {
                L.d_2.L()
            }
            // Every node below repeats this sequence: c0, then m or l0, then policy, locals, key
            // hash and modifier. The groups opened with Y are closed with q or t in reverse order.
            composer.c0()
            if (composer.O) {
                composer.m(nodeFactory)
            } else {
                composer.l0()
            }
            val setMeasurePolicy = w0.f.e
            L.d_2.a0(setMeasurePolicy, composer, slidePolicy)
            val setLocals = w0.f.d
            L.d_2.a0(setLocals, composer, rootLocals)
            val setKeyHash = w0.f.f
            // The key hash is written only on the O path or when the slot holds a different value,
            // so an unchanged hash costs no write.
            if (composer.O || composer.N() != rootKeyHash) {
                f3.t_2.C(rootKeyHash, composer, rootKeyHash, setKeyHash)
            }
            val setModifier = w0.f.c
            L.d_2.a0(setModifier, composer, rootModifier)
            val scrollModifier = g3.s_2.U(modifier, g3.s_2.H(composer))
            val largeGap = 20f
            val paddedModifier = androidx.compose.foundation.layout.a_2.j(scrollModifier, 48f, largeGap)
            val centerHorizontally = X.b_2.H
            val topArrangement = w.h_2.c
            val columnPolicy = w.s_2.a(topArrangement, centerHorizontally, composer, 48)
            val columnKeyHash = composer.P
            val columnLocals = composer.n()
            val columnModifier = X.a_2.d(composer, paddedModifier)
            if (applier !is L.e_2) {
                L.d_2.L()
            }
            composer.c0()
            if (composer.O) {
                composer.m(nodeFactory)
            } else {
                composer.l0()
            }
            L.d_2.a0(setMeasurePolicy, composer, columnPolicy)
            L.d_2.a0(setLocals, composer, columnLocals)
            if (composer.O || composer.N() != columnKeyHash) {
                f3.t_2.C(columnKeyHash, composer, columnKeyHash, setKeyHash)
            }
            L.d_2.a0(setModifier, composer, columnModifier)
            val brandingState = profileState
            val logoUrl = brandingState.value.logoUrl
            if (logoUrl != null && !K4.o_2.D0(logoUrl)) {
                composer.Y(-2004503227)
                u3.q_2.c(brandingState.value.logoUrl, brandingState.value.name, d_2.f(modifier, 56f), null, null, composer, 384, 4088)
                composer.q(false)
            } else {
                composer.Y(-2004345747)
                app.support.D_2.i(android.support.v4.media.session.b_2.E(composer), brandingState.value.name, d_2.f(modifier, 56f), null, null, 0.0f, null, composer, 384)
                composer.q(false)
            }
            val smallGap = 8f
            w.b_2.b(composer, d_2.f(modifier, smallGap))
            val brandName = brandingState.value.name
            val titleStyle = j0_2.f(composer).e
            x0_2.b(brandName, null, j0_2.e(composer).a, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 0, 0, 65530)
            w.b_2.b(composer, d_2.f(modifier, 16f))
            val showingPrewarm = slideForward.value
            val emptyMarker = L.m_2.a
            if (showingPrewarm) {
                // Prewarm progress view
                composer.Y(-2003371417)
                val prewarmState = prewarmStatus
                val isPrewarming = prewarmState.value.phase == PrewarmPhase.Prewarming
                val progressState = sessionState
                var statusText: String
                if (isPrewarming) {
                    composer.Y(-618811639)
                    statusText = e3.a_2.W(2131558852, arrayOf<Any?>(progressState.value.progressText), composer)
                } else {
                    composer.Y(-2003182720)
                    statusText = prewarmState.value.message
                    // A message that K4.o_2.D0 accepts is replaced by a fixed string resource, so
                    // the status line never shows that text.
                    if (K4.o_2.D0(statusText)) {
                        statusText = e3.a_2.V(2131558873, composer)
                    }
                }
                composer.q(false)
                x0_2.b(e3.a_2.V(2131558883, composer), null, j0_2.e(composer).s, 0L, null, null, null, 0L, null, Q0.i_2.a(), 0L, 0, false, 0, 0, null, null, composer, 0, 0, 130554)
                w.b_2.b(composer, d_2.f(modifier, 28f))
                if (isPrewarming) {
                    composer.Y(-2002886949)
                    composer.Y(-618796303)
                    // StateReader is rebuilt only when progressState changes or the slot is still
                    // empty. Otherwise the stored reader is reused across recompositions.
                    val progressChanged = composer.g(progressState)
                    var progress = composer.N()
                    if (progressChanged || progress === emptyMarker) {
                        progress = StateReader(progressState as d0_2<PrewarmProgress>, 1)
                        composer.i0(progress)
                    }
                    val progressLambda = progress as () -> Float
                    composer.q(false)
                    h0_2.b(progressLambda, d_2.f(d_2.d(d_2.n(modifier, 360f), 1.0f), 6f), j0_2.e(composer).f, j0_2.e(composer).r, 0, 0.0f, null, composer, 48)
                } else {
                    // Outside the Prewarming phase no progress fraction is passed, only size,
                    // colour and stroke width 3.
                    composer.Y(-2002508222)
                    h0_2.a(d_2.j(modifier, 40f), j0_2.e(composer).f, 3f, 0L, 0, composer, 390, 24)
                }
                composer.q(false)
                w.b_2.b(composer, d_2.f(modifier, largeGap))
                val messageColor = j0_2.e(composer).q
                val messageStyle = j0_2.f(composer).h
                x0_2.b(statusText, null, messageColor, 0L, null, null, null, 0L, null, Q0.i_2.a(), 0L, 0, false, 0, 0, null, messageStyle, composer, 0, 0, 65018)
                composer.q(false)
            } else {
                // Sign-in view with mode tabs
                composer.Y(-2001877062)
                composer.Y(-618773824)
                val error = errorMessage
                if (error != null) {
                    val errorTitle = e3.a_2.V(2131558850, composer)
                    val errorColor = j0_2.e(composer).f
                    val errorStyle = j0_2.f(composer).m
                    x0_2.b(errorTitle, null, errorColor, 0L, null, null, null, 0L, null, Q0.i_2.a(), 0L, 0, false, 0, 0, null, errorStyle, composer, 0, 0, 65018)
                    w.b_2.b(composer, d_2.f(modifier, 12f))
                }
                composer.q(false)
                composer.Y(-618758576)
                val tabArrangement = w.e_2(smallGap)
                val centerVertically = X.b_2.t
                val tabRowPolicy = w.I_2.a(tabArrangement, centerVertically, composer, 6)
                val tabRowKeyHash = composer.P
                val tabRowLocals = composer.n()
                val tabRowModifier = X.a_2.d(composer, modifier)
                if (applier !is L.e_2) {
                    L.d_2.L()
                }
                composer.c0()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else {
                    composer.l0()
                }
                L.d_2.a0(setMeasurePolicy, composer, tabRowPolicy)
                L.d_2.a0(setLocals, composer, tabRowLocals)
                if (composer.O || composer.N() != tabRowKeyHash) {
                    f3.t_2.C(tabRowKeyHash, composer, tabRowKeyHash, setKeyHash)
                }
                L.d_2.a0(setModifier, composer, tabRowModifier)
                val loginTabLabel = e3.a_2.V(2131558869, composer)
                val loginSelected = authMode.value == AuthMode.LOGIN
                composer.Y(1510739722)
                var loginTabClick = composer.N()
                if (loginTabClick === emptyMarker) {
                    loginTabClick = StatePairAction(authMode, inputError, 1)
                    composer.i0(loginTabClick)
                }
                val loginTabAction = loginTabClick as () -> Unit
                composer.q(false)
                h.a_2.d(loginTabLabel, loginSelected, loginTabAction, composer, 384)
                val codeTabLabel = e3.a_2.V(2131558868, composer)
                val currentMode = authMode.value
                val codeMode = AuthMode.CODE
                val codeSelected = currentMode == codeMode
                composer.Y(1510744041)
                var codeTabClick = composer.N()
                if (codeTabClick === emptyMarker) {
                    codeTabClick = StatePairAction(authMode, inputError, 2)
                    composer.i0(codeTabClick)
                }
                val codeTabAction = codeTabClick as () -> Unit
                composer.q(false)
                h.a_2.d(codeTabLabel, codeSelected, codeTabAction, composer, 384)
                composer.q(true)
                w.b_2.b(composer, d_2.f(modifier, 18f))
                composer.q(false)
                val contentBoxModifier = d_2.h(modifier, 176f, 0.0f, 2)
                val contentBoxPolicy = w.m_2.e(X.b_2.b, false)
                val contentBoxKeyHash = composer.P
                val contentBoxLocals = composer.n()
                val contentBoxNodeModifier = X.a_2.d(composer, contentBoxModifier)
                if (applier !is L.e_2) {
                    L.d_2.L()
                }
                composer.c0()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else {
                    composer.l0()
                }
                L.d_2.a0(setMeasurePolicy, composer, contentBoxPolicy)
                L.d_2.a0(setLocals, composer, contentBoxLocals)
                if (composer.O || composer.N() != contentBoxKeyHash) {
                    f3.t_2.C(contentBoxKeyHash, composer, contentBoxKeyHash, setKeyHash)
                }
                L.d_2.a0(setModifier, composer, contentBoxNodeModifier)
                // Content is chosen by ordinal: 1 gives the text-field form, 0 the pairing code,
                // and any other ordinal closes group 1510761648 and throws. Reordering or adding
                // AuthMode constants changes this mapping.
                val ordinal = authMode.value.ordinal
                val scope = navController
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        composer.Y(1510761648)
                        composer.t()
                        throw B0.e_2(8)
                    }
                    // Sign-in with a text field
                    composer.Y(1510825769)
                    val loginRowPolicy = w.I_2.a(w.h_2.a, centerVertically, composer, 48)
                    val loginRowKeyHash = composer.P
                    val loginRowLocals = composer.n()
                    val loginRowModifier = X.a_2.d(composer, modifier)
                    if (applier !is L.e_2) {
                        L.d_2.L()
                    }
                    composer.c0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.l0()
                    }
                    L.d_2.a0(setMeasurePolicy, composer, loginRowPolicy)
                    L.d_2.a0(setLocals, composer, loginRowLocals)
                    if (composer.O || composer.N() != loginRowKeyHash) {
                        f3.t_2.C(loginRowKeyHash, composer, loginRowKeyHash, setKeyHash)
                    }
                    L.d_2.a0(setModifier, composer, loginRowModifier)
                    val formModifier = d_2.m(modifier, 400f)
                    val formPolicy = w.s_2.a(topArrangement, centerHorizontally, composer, 48)
                    val formKeyHash = composer.P
                    val formLocals = composer.n()
                    val formNodeModifier = X.a_2.d(composer, formModifier)
                    if (applier !is L.e_2) {
                        L.d_2.L()
                    }
                    composer.c0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.l0()
                    }
                    L.d_2.a0(setMeasurePolicy, composer, formPolicy)
                    L.d_2.a0(setLocals, composer, formLocals)
                    val formSetKeyHash = w0.f.b()
                    if (composer.C() || composer.N() != formKeyHash) {
                        f3.t_2.C(formKeyHash, composer, formKeyHash, formSetKeyHash)
                    }
                    L.d_2.a0(w0.f.d(), composer, formNodeModifier)
                    composer.Y(-617480766)
                    // The heading above the field is left out while isLoading, along with its
                    // 14-unit spacer.
                    if (!isLoading) {
                        x0_2.b(e3.a_2.V(2131558855, composer), null, j0_2.e(composer).a(), 0L, null, null, null, 0L, null, Q0.i_2.a(), 0L, 0, false, 0, 0, null, null, composer, 0, 0, 130554)
                        w.b_2.b(composer, d_2.f(modifier, 14f))
                    }
                    composer.t()
                    val inputValue = emailText.value
                    val inputEnabled = !isSubmitting.value
                    val inputHasError = inputError.value != null
                    val inputStyle = J_2.a(j0_2.f(composer).f, 0L, 0L, null, null, app.support.D_2.M(4), 0L, null, null, 16777087)
                    val keyboardOptions = l0_2(1, 0, 7, 118)
                    composer.Y(-617445123)
                    // `or` keeps every changed() call evaluated
                    val doneKeysChanged = composer.g(focusManager) or composer.i(scope) or composer.g(error) or
                        composer.g(sourceName) or composer.g(deviceId) or composer.g(onSubmit) or composer.g(localeTag)
                    var doneAction = composer.N()
                    if (doneKeysChanged || doneAction === emptyMarker) {
                        doneAction = LoginDoneAction(focusManager, codeInput, emailText, scope as S4.e_2, isSubmitting, inputError, passwordInput, error, deviceId, onSubmit, localeTag, sourceName, slideForward, focusRequester)
                        composer.i0(doneAction)
                    }
                    val onDone = doneAction as (Any?) -> Unit
                    composer.t()
                    val keyboardActions = k0_2(62, onDone)
                    val focusedModifier = androidx.compose.ui.focus.a_2.b(d_2.e(modifier), focusRequester)
                    composer.Y(-617435427)
                    // The focus callback is keyed on focusManager alone. isSubmitting and
                    // codeInput are captured once.
                    val focusKeyChanged = composer.g(focusManager)
                    var focusChange = composer.N()
                    if (focusKeyChanged || focusChange === emptyMarker) {
                        focusChange = KeyboardStateLambda(focusManager, isSubmitting, codeInput, 4)
                        composer.i0(focusChange)
                    }
                    val onFocusChange = focusChange as (Any?) -> Unit
                    composer.t()
                    val focusWatchedModifier = androidx.compose.ui.focus.a_2.c(focusedModifier, onFocusChange)
                    composer.Y(-617423186)
                    val keyHandlerChanged = composer.g(focusManager) or composer.i(keyEventHandler)
                    var keyHandler = composer.N()
                    if (keyHandlerChanged || keyHandler === emptyMarker) {
                        keyHandler = LoginKeyHandler(keyEventHandler, focusManager, isSubmitting, codeInput)
                        composer.i0(keyHandler)
                    }
                    val onKeyEvent = keyHandler as (Any?) -> Boolean
                    composer.t()
                    val inputModifier = androidx.compose.ui.input.key.a_2.b(focusWatchedModifier, onKeyEvent)
                    composer.Y(-617467410)
                    // focusManager is not among these keys because LoginInputChange does not
                    // receive it.
                    val changeKeysChanged = composer.i(scope) or composer.g(error) or composer.g(sourceName) or
                        composer.g(deviceId) or composer.g(onSubmit) or composer.g(localeTag)
                    var valueChange = composer.N()
                    if (changeKeysChanged || valueChange === emptyMarker) {
                        valueChange = LoginInputChange(emailText, inputError, passwordInput, isSubmitting, scope as S4.e_2, error, deviceId, onSubmit, localeTag, sourceName, slideForward, focusRequester)
                        composer.i0(valueChange)
                    }
                    val onValueChange = valueChange as (String) -> Unit
                    composer.t()
                    // The field is disabled while isSubmitting is true and shows its error state
                    // whenever inputError is non-null.
                    U_2.a(inputValue, onValueChange, inputModifier, inputEnabled, false, inputStyle, SignInSlots.inputLabel, SignInSlots.inputPlaceholder, null, null, null, null, null, inputHasError,
                        null, keyboardOptions, keyboardActions, true, 0, 0, null, null, null, composer, 14155776, 12779520, 0, 8150800)
                    w.b_2.b(composer, d_2.f(modifier, 12f))
                    // The submit button uses the same isSubmitting check as the field, so both are
                    // locked together during a submission.
                    val submitEnabled = !isSubmitting.value
                    val submitModifier = D4.a_2.N0(composer, d_2.e(modifier))
                    composer.Y(-617368839)
                    val submitKeysChanged = composer.g(focusManager) or composer.i(scope) or composer.g(error) or
                        composer.g(sourceName) or composer.g(deviceId) or composer.g(onSubmit) or composer.g(localeTag)
                    var submitClick = composer.N()
                    if (submitKeysChanged || submitClick === emptyMarker) {
                        submitClick = LoginSubmitClick(focusManager, codeInput, emailText, scope as S4.e_2, isSubmitting, inputError, passwordInput, error, deviceId, onSubmit, localeTag, sourceName, slideForward, focusRequester)
                        composer.i0(submitClick)
                    }
                    val onSubmitClick = submitClick as () -> Unit
                    composer.t()
                    j0_2.b(onSubmitClick, submitModifier, submitEnabled, null, null, null, null, null, null, SignInSlots.submitLabel, composer, 805306368, 504)
                    composer.s()
                    composer.Y(1408809557)
                    if (error == null) {
                        // Divider and code next to the form
                        val dividerGap = 32f
                        w.b_2.b(composer, d_2.m(modifier, dividerGap))
                        w.m_2.a(0, composer,
                            androidx.compose.foundation.a_2.c(d_2.f(d_2.m(modifier, 1f), 150f), j0_2.e(composer).B))
                        w.b_2.b(composer, d_2.m(modifier, dividerGap))
                        h.a_2.r(hintText.value, d_2.m(modifier, 300f), composer, 48)
                    }
                    composer.t()
                    composer.s()
                    composer.t()
                } else {
                    // Sign-in with a pairing code
                    composer.Y(1510764499)
                    val codeColumnPolicy = w.s_2.a(topArrangement, centerHorizontally, composer, 48)
                    val codeColumnKeyHash = L.d_2.J(composer)
                    val codeColumnLocals = composer.z()
                    val codeColumnModifier = X.a_2.d(composer, modifier)
                    val codeColumnFactory = w0.f.a()
                    if (composer.y() !is L.e_2) {
                        L.d_2.L()
                    }
                    composer.c0()
                    if (composer.C()) {
                        composer.m(codeColumnFactory)
                    } else {
                        composer.l0()
                    }
                    L.d_2.a0(w0.f.c(), composer, codeColumnPolicy)
                    L.d_2.a0(w0.f.e(), composer, codeColumnLocals)
                    val codeColumnSetKeyHash = w0.f.b()
                    if (composer.C() || composer.N() != codeColumnKeyHash) {
                        f3.t_2.C(codeColumnKeyHash, composer, codeColumnKeyHash, codeColumnSetKeyHash)
                    }
                    L.d_2.a0(w0.f.d(), composer, codeColumnModifier)
                    val codeGap = 10f
                    w.b_2.b(composer, d_2.f(modifier, codeGap))
                    // The instruction text is formatted with AppConfig.pairingAddress() as its
                    // only argument.
                    val instructions = e3.a_2.W(2131558874, arrayOf<Any?>(AppConfig.pairingAddress()), composer)
                    val instructionsColor = j0_2.e(composer).a()
                    val instructionsStyle = j0_2.f(composer).n
                    x0_2.b(instructions, null, instructionsColor, 0L, null, null, null, 0L, null, Q0.i_2.a(), 0L, 0, false, 0, 0, null, instructionsStyle, composer,
                        0, 0, 65018)
                    w.b_2.b(composer, d_2.f(modifier, 6f))
                    val baseline = X.b_2.A
                    val codeRowPolicy = w.I_2.a(w.h_2.a, baseline, composer, 48)
                    val codeRowKeyHash = L.d_2.J(composer)
                    val codeRowLocals = composer.z()
                    val codeRowModifier = X.a_2.d(composer, modifier)
                    val codeRowFactory = w0.f.a()
                    if (composer.y() !is L.e_2) {
                        L.d_2.L()
                    }
                    composer.c0()
                    if (composer.C()) {
                        composer.m(codeRowFactory)
                    } else {
                        composer.l0()
                    }
                    L.d_2.a0(w0.f.c(), composer, codeRowPolicy)
                    L.d_2.a0(w0.f.e(), composer, codeRowLocals)
                    val codeRowSetKeyHash = w0.f.b()
                    if (composer.C() || composer.N() != codeRowKeyHash) {
                        f3.t_2.C(codeRowKeyHash, composer, codeRowKeyHash, codeRowSetKeyHash)
                    }
                    L.d_2.a0(w0.f.d(), composer, codeRowModifier)
                    // The two trailing spaces separate the label from the code that follows on the
                    // same baseline row.
                    x0_2.b(e3.a_2.V(2131558854, composer) + "  ", null, j0_2.e(composer).a(), 0L, null, null, null, 0L, null,
                        null, 0L, 0, false, 0, 0, null, j0_2.f(composer).n, composer, 0, 0, 65530)
                    val hint = hintText.value
                    // An ellipsis stands in until a code is available
                    val codeText = if (K4.o_2.D0(hint)) "\u2026" else hint
                    val codeColor = j0_2.e(composer).c()
                    val codeStyle = j0_2.f(composer).b()
                    x0_2.b(codeText, null, codeColor, 0L, null, null, null, app.support.D_2.M(2), null, null, 0L, 0, false, 0, 0, null, codeStyle,
                        composer, 12582912, 0, 65402)
                    composer.s()
                    w.b_2.b(composer, d_2.f(modifier, codeGap))
                    // Requesting a code needs both isBusy and isSubmitting to be false.
                    val requestEnabled = !isBusy.value && !isSubmitting.value
                    val requestModifier = D4.a_2.N0(composer, d_2.e(d_2.n(modifier, 420f)))
                    composer.Y(1408662968)
                    val scopeChanged = composer.i(scope)
                    // isBusy, inputError, codeError, isSubmitting and slideForward are captured
                    // but are not keys, so only a change of scope, phoneNumber, deviceId or
                    // onSubmit rebuilds the click.
                    val requestKeysChanged = scopeChanged or composer.g(phoneNumber) or composer.g(deviceId) or composer.g(onSubmit)
                    var requestClick = composer.N()
                    if (requestKeysChanged || requestClick === emptyMarker) {
                        val click = CodeRequestClick(scope as S4.e_2, isBusy, inputError, codeError, phoneNumber, onSubmit, deviceId, isSubmitting, slideForward)
                        composer.i0(click)
                        requestClick = click
                    }
                    val onRequestClick = requestClick as () -> Unit
                    composer.t()
                    j0_2.b(onRequestClick, requestModifier, requestEnabled, null, null, null, null, null, null, T.f.b(534929211, StateContentLambda(1, isBusy), composer),
                        composer, 805306368, 504)
                    composer.s()
                    composer.t()
                }
                composer.s()
                // Status line under the sign-in content
                val statusBoxModifier = d_2.n(d_2.h(modifier, 44f, 0.0f, 2), 760f)
                val statusBoxPolicy = w.m_2.e(X.b_2.f, false)
                val statusBoxKeyHash = L.d_2.J(composer)
                val statusBoxLocals = composer.z()
                val statusBoxNodeModifier = X.a_2.d(composer, statusBoxModifier)
                val statusBoxFactory = w0.f.a()
                if (composer.y() !is L.e_2) {
                    L.d_2.L()
                }
                composer.c0()
                if (composer.C()) {
                    composer.m(statusBoxFactory)
                } else {
                    composer.l0()
                }
                L.d_2.a0(w0.f.c(), composer, statusBoxPolicy)
                L.d_2.a0(w0.f.e(), composer, statusBoxLocals)
                val statusBoxSetKeyHash = w0.f.b()
                if (composer.C() || composer.N() != statusBoxKeyHash) {
                    f3.t_2.C(statusBoxKeyHash, composer, statusBoxKeyHash, statusBoxSetKeyHash)
                }
                L.d_2.a0(w0.f.d(), composer, statusBoxNodeModifier)
                run status@{
                    if (isSubmitting.value) {
                        composer.Y(-404446099)
                        h0_2.a(d_2.j(modifier, 28f), j0_2.e(composer).b(), 2f, 0L, 0, composer, 390, 24)
                    } else {
                        val statusText: String
                        val statusColor: Long
                        val statusAlign: Q0.i_2
                        val statusMask: Int
                        val statusStyle: J_2?
                        if (inputError.value != null) {
                            composer.Y(1510978715)
                            statusText = inputError.value!!
                            statusColor = j0_2.e(composer).w
                            statusAlign = Q0.i_2.a()
                            statusMask = 130554
                            statusStyle = null
                        } else if (codeError.value == null) {
                            if (authMode.value != codeMode) {
                                composer.Y(-403811591)
                                // In a mode other than CODE, with no errors, the status box stays
                                // empty but keeps its 44-unit height.
                                return@status
                            }
                            composer.Y(-404044153)
                            statusText = e3.a_2.V(2131558851, composer)
                            statusColor = j0_2.e(composer).a()
                            statusStyle = j0_2.f(composer).n
                            statusAlign = Q0.i_2.a()
                            statusMask = 65018
                        } else {
                            composer.Y(1510982656)
                            statusText = codeError.value!!
                            statusColor = j0_2.e(composer).c()
                            statusAlign = Q0.i_2.a()
                            statusMask = 130554
                            statusStyle = null
                        }
                        x0_2.b(statusText, null, statusColor, 0L, null, null, null, 0L, null, statusAlign, 0L, 0, false, 0, 0, null, statusStyle, composer,
                            0, 0, statusMask)
                    }
                }
                composer.t()
                composer.s()
                composer.t()
            }
            // These two close the outer column and the root box, in that order.
            composer.s()
            composer.s()
        }
    }
}
