/*
 * Draws one settings row with up to three text lines: a dimmed title caption when a subtitle
 * exists, a main line, and a badge when showBadge is true. First it folds the content receiver
 * into the change flags and may return early. It then turns the content into the row's modifier
 * and passes the computed values through L.d_2.a0 in a fixed order before emitting the texts. When
 * subtitle is null the title moves into the main line, so it is not shown twice.
 */
package app.player.ui3

class SettingRow(val showBadge: Boolean, val subtitle: String?, val title: String) :
    Function3<w.K_2, L.r_2, Int, Unit> {
    override fun invoke(content: w.K_2, composer: L.r_2, con: Int) {
        var changed = con
        // When bits 0x6 of con are both clear, the result of composer.g(content) sets bit 0x4 when
        // true and bit 0x2 otherwise.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.g(content)) 4 else 2
        }
        // The early return needs bits 0x10 and 0x2 set, bit 0x1 clear, and composer.D() true. If
        // the step above has just set 0x4 rather than 0x2, this check fails and the row is drawn.
        if ((changed and 0x13) == 18 && composer.D()) {
            composer.S()
            return
        }
        val rowModifier = f3.t_2.M(content)
        val measurePolicy = w.s_2.a(w.h_2.c, X.b_2.B, composer, 0)
        val keyHash = composer.P
        val localMap = composer.n()
        val materialized = X.a_2.d(composer, rowModifier)
        val factory = w0.f.b
        if (composer.a !is L.e_2<*>) {
            L.d_2.L()
        }
        composer.c0()
        if (composer.O) {
            composer.m(factory)
        } else {
            composer.l0()
        }
        L.d_2.a0(w0.f.e, composer, measurePolicy)
        L.d_2.a0(w0.f.d, composer, localMap)
        val setCompositeKeyHash = w0.f.f
        if (composer.O || composer.N() != keyHash) {
            f3.t_2.C(keyHash, composer, keyHash, setCompositeKeyHash)
        }
        L.d_2.a0(w0.f.c, composer, materialized)
        composer.Y(-1891781832)
        // With a subtitle, the title is shown above it as a dimmed caption
        if (subtitle != null) {
            I.x0_2.b(
                title,
                null,
                e0.u_2.b(e0.u_2.c, 0.72f),
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                (composer.l(I.z0_2.a) as I.y0).n,
                composer,
                384,
                0,
                65530
            )
        }
        composer.q(false)
        // The main line shows the subtitle when there is one and the title otherwise. For example,
        // title "Quality" with a null subtitle shows only "Quality", on this line.
        I.x0_2.b(
            subtitle ?: title,
            null,
            e0.u_2.c,
            0L,
            null,
            K0.z_2.n,
            null,
            0L,
            null,
            null,
            0L,
            2,
            false,
            2,
            0,
            null,
            (composer.l(I.z0_2.a) as I.y0).j,
            composer,
            196992,
            3120,
            55258
        )
        composer.q(true)
        // The badge text comes from a string resource and is drawn after the main line.
        if (showBadge) {
            I.x0_2.b(
                e3.a_2.V(2131558911, composer),
                null,
                (composer.l(I.x_2.a) as I.v_2).f,
                0L,
                null,
                K0.z_2.q,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                (composer.l(I.z0_2.a) as I.y0).n,
                composer,
                196608,
                0,
                65498
            )
        }
    }
}
