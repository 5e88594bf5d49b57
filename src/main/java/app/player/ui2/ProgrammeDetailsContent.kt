/*
 * Provides two composable bodies chosen by mode. Mode 0 renders one I.j0_2.d element whose click
 * is a ButtonClick over a label, a callback and two states. Mode 1 renders a programme's time
 * range followed by up to two GuideComponents.actionButton calls. Each click object is read back
 * with composer.N() and stored again with composer.i0 only when its checked inputs changed or the
 * read value is L.m_2.a. The fields hold different types per mode, so invoke's casts depend on
 * which constructor ran.
 */
package app.player.ui2

import com.ixtato.player.data.Programme
import common.ButtonClick
import guide.GuideComponents
import guide.ProgrammeActionClick
import app.ui3.TimeFormatter

class ProgrammeDetailsContent : B4.e_2 {
    @JvmField
    val mode: Int
    @JvmField
    val subject: Any?
    @JvmField
    val primaryAction: o4.e_2?
    @JvmField
    val secondary: Any?
    @JvmField
    val state: L.d0_2?

    constructor(programme: Programme?, onPrimary: B4.c_2?, onSecondary: B4.c_2?, state: L.d0_2?) {
        // Mode 1 keeps the Programme in subject and the second callback in secondary.
        mode = 1
        subject = programme
        primaryAction = onPrimary
        secondary = onSecondary
        this.state = state
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        when (mode) {
            0 -> {
                val composer = o as L.r_2
                // When the low two bits of o1 equal 2 and composer.D() is true, only composer.S()
                // runs.
                if (((o1 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.S()
                } else {
                    composer.Y(-1465894331)
                    val label = subject as String?
                    val labelChanged = composer.g(label)
                    val onClick = primaryAction as B4.a_2?
                    val changed = labelChanged or composer.g(onClick)
                    // ButtonClick is rebuilt when the label or onClick changes. state and the
                    // state in secondary are captured but not checked.
                    var click = composer.N()
                    if (changed || click === L.m_2.a) {
                        click = ButtonClick(label, onClick, state, secondary as L.d0_2?, 1)
                        composer.i0(click)
                    }
                    val buttonClick = click as B4.a_2
                    composer.q(false)
                    // The click and DetailsContentSingletons.buttonContent are the only
                    // non-default arguments to I.j0_2.d.
                    I.j0_2.d(buttonClick, null, false, null, null, null, null, null, null, DetailsContentSingletons.buttonContent, composer, 805306368)
                }
                return o4.x_2.a
            }
            else -> {
                val composer = o as L.r_2
                if (((o1 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.S()
                } else {
                    val base = X.l_2.a
                    val measurePolicy = w.s_2.a(w.h_2.c, X.b_2.B, composer, 0)
                    val compositeKeyHash = composer.P
                    val localMap = composer.n()
                    val materialized = X.a_2.d(composer, base)
                    val nodeFactory = w0.f.b
                    if (composer.a !is L.e_2) {
                        L.d_2.L()
                        throw NullPointerException()
                    }
                    composer.c0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.l0()
                    }
                    L.d_2.a0(w0.f.e, composer, measurePolicy)
                    L.d_2.a0(w0.f.d, composer, localMap)
                    val setKeyHash = w0.f.f
                    if (composer.O || composer.N() != compositeKeyHash) {
                        f3.t_2.C(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                    }
                    L.d_2.a0(w0.f.c, composer, materialized)
                    val formatter = TimeFormatter
                    val programme = subject as Programme
                    // Start and end are each formatted by TimeFormatter and joined by a spaced en
                    // dash: if they format as A and B, the text is "A – B".
                    I.x0_2.b(
                        "${formatter.format(programme.start)} \u2013 ${formatter.format(programme.end)}", null,
                        (composer.l(I.x_2.a) as I.v_2).s, 0L,
                        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, (composer.l(I.z0_2.a) as I.y0).n,
                        composer, 0, 0, 65530
                    )
                    // w.b_2.b gets a d_2.f modifier with 8.0f, placed between the time line and
                    // the buttons.
                    w.b_2.b(composer, androidx.compose.foundation.layout.d_2.f(base, 8.0f))
                    // Each button's group opens before its null check and closes after it, so the
                    // Y and q(false) calls stay paired when a callback is null and its button is
                    // skipped.
                    composer.Y(1268621461)
                    val empty = L.m_2.a
                    val onPrimary = primaryAction as B4.c_2?
                    val state = this.state
                    if (onPrimary != null) {
                        val text = e3.a_2.V(2131558561, composer)
                        composer.Y(1268623693)
                        // ProgrammeActionClick gets 0 here and 1 for the secondary button, over
                        // the same programme and state. Each is rebuilt when its callback or the
                        // programme changes.
                        val changed = composer.g(onPrimary) or composer.g(programme)
                        var click = composer.N()
                        if (changed || click === empty) {
                            click = ProgrammeActionClick(onPrimary, programme, state, 0)
                            composer.i0(click)
                        }
                        val primaryClick = click as B4.a_2
                        composer.q(false)
                        GuideComponents.actionButton(text, primaryClick, composer, 0)
                    }
                    composer.q(false)
                    composer.Y(1268625660)
                    val onSecondary = secondary as B4.c_2?
                    if (onSecondary != null) {
                        val text = e3.a_2.V(2131558560, composer)
                        composer.Y(1268628109)
                        val changed = composer.g(onSecondary) or composer.g(programme)
                        var click = composer.N()
                        if (changed || click === empty) {
                            click = ProgrammeActionClick(onSecondary, programme, state, 1)
                            composer.i0(click)
                        }
                        val secondaryClick = click as B4.a_2
                        composer.q(false)
                        GuideComponents.actionButton(text, secondaryClick, composer, 0)
                    }
                    composer.q(false)
                    composer.q(true)
                }
                return o4.x_2.a
            }
        }
    }

    /**
     * Mode 0 keeps a String label in subject and the label state in secondary.
     */
    constructor(label: String?, onClick: B4.a_2?, state: L.d0_2?, labelState: L.d0_2?) {
        mode = 0
        subject = label
        primaryAction = onClick
        this.state = state
        secondary = labelState
    }
}
