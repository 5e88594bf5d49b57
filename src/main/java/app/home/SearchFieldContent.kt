/*
 * Supplies composable content for a search input. From the composer and flag arguments, it passes
 * the current query, a value updater, a modifier carrying focusRequester and a key handler, and
 * keyboard options and actions to I.U_2.a. It then adds two TvButtons of equal weight. Each
 * callback is read back with composer.N() and rebuilt only when the composer reports a change in
 * what it captures or the value read is L.m_2.a.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.layout.LayoutWeightElement
import app.clicks.ClickActions
import app.search.QueryActions
import app.search.StateUpdaters
import app.widgets.TvButtons
import com.ixtato.player.R

class SearchFieldContent(
    val onQueryChange: (String) -> Unit,
    val focusRequester: c0.p_2,
    val focusState: c0.h_2,
    val queryState: L.d0_2,
    val context: Context,
    val onSubmit: () -> Unit
) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val composer = p1 as L.r_2
        // When the low two bits of p2 are 2 (e.g. p2 = 6, since 6 and 3 = 2) and composer.D() is
        // true, only composer.S() runs and nothing below is built.
        if (((p2 as Number).toInt() and 3) == 2 && composer.D()) {
            composer.S()
        } else {
            // queryState.value must be a String; it is passed first to I.U_2.a.
            val query = queryState.value as String
            val keyboardOptions = B.l0_2(0, 0, 7, 119)
            composer.Y(67184915)
            val submitChanged = composer.g(onQueryChange)
            var submitAction = composer.N()
            val empty = L.m_2.a
            // A new QueryActions is built and passed to composer.i0 when composer.g reports
            // onQueryChange changed or the stored value is the L.m_2.a marker; otherwise the
            // previous one is reused.
            if (submitChanged || submitAction === empty) {
                submitAction = QueryActions(onQueryChange, queryState, 1)
                composer.i0(submitAction)
            }
            composer.q(false)
            // keyboardActions is built from submitAction, so it works on onQueryChange and
            // queryState.
            val keyboardActions = B.k0_2(62, submitAction as (Any?) -> Unit)
            val modifierRoot = X.l_2.a
            val focusModifier = androidx.compose.ui.focus.a_2.b(
                androidx.compose.foundation.layout.d_2.d(modifierRoot, 1.0f),
                focusRequester
            )
            composer.Y(67189254)
            val focusChanged = composer.i(focusState)
            var keyHandler = composer.N()
            // The key handler is rebuilt only when composer.i reports focusState changed or the
            // marker is read.
            if (focusChanged || keyHandler === empty) {
                keyHandler = KeyEventLambdas(focusState, 0)
                composer.i0(keyHandler)
            }
            composer.q(false)
            val fieldModifier = androidx.compose.ui.input.key.a_2.b(focusModifier, keyHandler as (Any?) -> Boolean)
            composer.Y(67179634)
            var valueChange = composer.N()
            // valueChange has no change check, so the first StateUpdaters built over queryState is
            // reused until the marker is read again.
            if (valueChange === empty) {
                valueChange = StateUpdaters(queryState, 3)
                composer.i0(valueChange)
            }
            composer.q(false)
            I.U_2.a(
                query, valueChange as (Any?) -> Unit, fieldModifier, false, false, null, null, null, null, null, null,
                null, null, false, null, keyboardOptions, keyboardActions, true, 0, 0, null, null, null, composer,
                48, 12779520, 0, 8159224
            )

            // Button row below the field
            val rowModifier = androidx.compose.foundation.layout.a_2.m(
                androidx.compose.foundation.layout.d_2.d(modifierRoot, 1.0f),
                0.0f, 8f, 0.0f, 0.0f, 13
            )
            val arrangement = w.h_2.a
            val rowPolicy = w.I_2.a(w.e_2(10f), X.b_2.t, composer, 6)
            val compoundKey = composer.P
            val localMap = composer.n()
            val materialized = X.a_2.d(composer, rowModifier)
            val factory = w0.f.b
            // composer.a must be an L.e_2; otherwise L.d_2.L() is called and a
            // NullPointerException is thrown.
            if (composer.a !is L.e_2) {
                L.d_2.L()
                throw NullPointerException()
            }
            composer.c0()
            // composer.O chooses between composer.m(factory) and composer.l0().
            if (composer.O) {
                composer.m(factory)
            } else {
                composer.l0()
            }
            L.d_2.a0(w0.f.e, composer, rowPolicy)
            L.d_2.a0(w0.f.d, composer, localMap)
            val setCompoundKey = w0.f.f
            // f3.t_2.C runs with compoundKey when composer.O is set or the stored value differs
            // from compoundKey.
            if (composer.O || composer.N() != compoundKey) {
                f3.t_2.C(compoundKey, composer, compoundKey, setCompoundKey)
            }
            L.d_2.a0(w0.f.c, composer, materialized)

            // The first button is labelled with search_hint. Its click handler is ClickActions
            // over onQueryChange and queryState, rebuilt when onQueryChange changes.
            val string = context.getString(R.string.search_hint)
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight 1.0; must be greater than zero".toString())
            }
            // Both buttons get a LayoutWeightElement with fill set to true from the same 1.0
            // weight, so they are sized alike.
            val weight = LayoutWeightElement(o0.c_2.r(1.0f, Float.MAX_VALUE), true)
            composer.Y(-1677816782)
            val queryChangeChanged = composer.g(onQueryChange)
            var firstClick = composer.N()
            if (queryChangeChanged || firstClick === empty) {
                firstClick = ClickActions(onQueryChange, 3, queryState)
                composer.i0(firstClick)
            }
            composer.q(false)
            TvButtons.button(string, false, weight, firstClick as () -> Unit, composer, 48, 0)

            val secondLabel = context.getString(2131558415)
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight 1.0; must be greater than zero".toString())
            }
            val secondWeight = LayoutWeightElement(o0.c_2.r(1.0f, Float.MAX_VALUE), true)
            composer.Y(-1677811053)
            val submitCallbackChanged = composer.g(onSubmit)
            var secondClick = composer.N()
            if (submitCallbackChanged || secondClick === empty) {
                // The second button's click handler is ActionLambdas built from onSubmit, rebuilt
                // only when onSubmit changes or the marker is read.
                secondClick = ActionLambdas(onSubmit, 3)
                composer.i0(secondClick)
            }
            composer.q(false)
            TvButtons.button(secondLabel, false, secondWeight, secondClick as () -> Unit, composer, 48, 0)
            composer.q(true)
        }
        return Unit
    }
}
