/*
 * Composes an overlay. backAction, an InvokeAction over onClose, goes to n5.l_2.a. Then a
 * full-size box node is emitted, holding a layer that carries confirmAction and a panel node with
 * an onClose key handler, inside which content is composed. Both nodes are built by the same
 * sequence on the composer and closed by the two composer.q(true) calls. Afterwards a lambda that
 * runs DelayedActionJob with onTimeout is passed to L.d_2.e together with drawerKey.
 */
package app.player.ui3

import androidx.compose.foundation.layout.FillElement
import app.player.controls.InvokeAction
import app.player.input.KeyEventAction
import app.support.AppHelpers

class OverlayContent(
    val onClose: B4.a_2,
    val drawerKey: Any?, val onTimeout: c0.p_2,
    val onConfirm: B4.a_2,
    content: T.a_2
) : B4.e_2 {
    val content: B4.f = content

    override fun invoke(composerArg: Any?, flagsArg: Any?): Any? {
        val composer = composerArg as L.r_2
        val flags = (flagsArg as Number).toInt()
        // the composer may skip this content when none of its inputs changed
        if ((flags and 3) != 2 || !composer.D()) {
            run {
                composer.Y(-78109674)
                // backAction is rebuilt only when onClose changed or composer.N() returned
                // L.m_2.a; the same pattern guards confirmAction, onKeyEvent and focusEffect.
                val closeChanged = composer.g(onClose)
                var backAction = composer.N()
                if (closeChanged || backAction === L.m_2.a) {
                    backAction = InvokeAction(onClose, 8)
                    composer.i0(backAction)
                }
                composer.q(false)
                n5.l_2.a(
                    false,
                    backAction as B4.a_2,
                    composer,
                    0,
                    1
                )
                val fillModifier: FillElement = androidx.compose.foundation.layout.d_2.c
                val boxPolicy = w.m_2.e(X.b_2.a, false)
                val boxKeyHash = composer.P
                val boxLocals = composer.n()
                val boxModifier = X.a_2.d(composer, fillModifier)
                val nodeFactory = w0.f.b
                // The applier check runs once; its result also guards the column node below, and a
                // mismatch throws NullPointerException before any node starts.
                val validApplier = composer.a is L.e_2
                if (!validApplier) {
                    L.d_2.L()
                    throw NullPointerException()
                }
                composer.c0()
                // composer.O decides between composer.m with nodeFactory and composer.l0; the same
                // choice is repeated for the column node.
                if (composer.O) {
                    composer.m(nodeFactory)
                } else {
                    composer.l0()
                }
                // The setters are read once from w0.f and applied in this order for both nodes:
                // policy, locals, key hash, modifier.
                val setPolicy = w0.f.e
                L.d_2.a0(setPolicy, composer, boxPolicy)
                val setLocals = w0.f.d
                L.d_2.a0(setLocals, composer, boxLocals)
                val setKeyHash = w0.f.f
                // The key hash is applied only when composer.O is set or composer.N() differs from
                // boxKeyHash.
                if (composer.O || composer.N() != boxKeyHash) {
                    AppHelpers.applyKeyHash(boxKeyHash, composer, boxKeyHash, setKeyHash)
                }
                val setModifier = w0.f.c
                L.d_2.a0(setModifier, composer, boxModifier)
                val boxScope = androidx.compose.foundation.layout.b_2.a
                val scrim = e0.u_2.b(e0.u_2.b, 0.3F)
                val rectangle = e0.M_2.a
                val scrimModifier = androidx.compose.foundation.a_2.b(fillModifier, scrim, rectangle)
                composer.Y(-640389040)
                var interactionSource = composer.N()
                // interactionSource is created once and never rebuilt, since no input is checked
                // for it.
                if (interactionSource === L.m_2.a) {
                    interactionSource = v.j_2()
                    composer.i0(interactionSource)
                }
                composer.q(false)
                composer.Y(-640387146)
                val confirmChanged = composer.g(onConfirm)
                var confirmAction = composer.N()
                if (confirmChanged || confirmAction === L.m_2.a) {
                    confirmAction = InvokeAction(onConfirm, 9)
                    composer.i0(confirmAction)
                }
                composer.q(false)
                // The scrim layer has no content of its own; its only inputs are the modifier
                // carrying interactionSource and confirmAction.
                w.m_2.a(
                    0, composer,
                    androidx.compose.foundation.a_2.d(scrimModifier, interactionSource as v.j_2, null, false, confirmAction as B4.a_2, 28)
                )
                val panelModifier = androidx.compose.foundation.a_2.b(
                    androidx.compose.foundation.layout.d_2.d(
                        androidx.compose.foundation.layout.d_2.b(boxScope.a(X.b_2.h), 1.0F),
                        0.35F
                    ), e0.M_2.d(3423542061L), rectangle
                )
                composer.Y(-640379747)
                val keyChanged = composer.g(onClose)
                var onKeyEvent = composer.N()
                if (keyChanged || onKeyEvent === L.m_2.a) {
                    onKeyEvent = KeyEventAction(onClose, 1)
                    composer.i0(onKeyEvent)
                }
                composer.q(false)
                val startDelayedAction = androidx.compose.foundation.layout.a_2.j(
                    g3.s_2.U(
                        androidx.compose.ui.input.key.a_2.b(panelModifier, onKeyEvent as B4.c_2),
                        g3.s_2.H(composer)
                    ), 16, 24
                )
                val columnPolicy = w.s_2.a(w.h_2.c, X.b_2.B, composer, 0)
                val columnKeyHash = composer.P
                val columnLocals = composer.n()
                val columnModifier = X.a_2.d(composer, startDelayedAction)
                if (!validApplier) {
                    L.d_2.L()
                    throw NullPointerException()
                }
                composer.c0()
                if (composer.O) {
                    composer.m(nodeFactory)
                } else {
                    composer.l0()
                }
                L.d_2.a0(setPolicy, composer, columnPolicy)
                L.d_2.a0(setLocals, composer, columnLocals)
                if (composer.O || composer.N() != columnKeyHash) {
                    AppHelpers.applyKeyHash(columnKeyHash, composer, columnKeyHash, setKeyHash)
                }
                L.d_2.a0(setModifier, composer, columnModifier)
                // content is composed inside the column node, with w.v_2.a as its scope argument
                // and flags 6.
                content.b(w.v_2.a, composer, 6)
            }
            // The first close ends the column node and the second ends the box node, matching the
            // two composer.c0() starts.
            composer.q(true)
            composer.q(true)
            composer.Y(-78082155)
            val timeoutChanged = composer.g(onTimeout)
            var focusEffect = composer.N()
            if (timeoutChanged || focusEffect === L.m_2.a) {
                // The lambda captures onTimeout, so a changed onTimeout rebuilds it;
                // DelayedActionJob then waits 60 ms before requesting focus.
                val delayedFocus: suspend (N4.D_2) -> Unit = { DelayedActionJob(onTimeout) }
                focusEffect = delayedFocus
                composer.i0(focusEffect)
            }
            composer.q(false)
            // drawerKey is used only here, as the key argument beside focusEffect.
            L.d_2.e(
                focusEffect as B4.e_2, composer, drawerKey
            )
        }
        else {
            composer.S()
        }
        return Unit
    }

}
