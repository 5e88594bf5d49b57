/*
 * Draws one radio-style choice as a single line of text, with a filled circle when selected and a
 * hollow one otherwise. It draws nothing when con has bit 0x10 set, bit 0x1 clear, and
 * composer.D() returns true.
 */
package app.player.ui3

class RadioOptionRow(val selected: Boolean, val label: String) : Function3<w.K_2, L.r_2, Int, Unit> {
    override fun invoke(content: w.K_2, composer: L.r_2, con: Int) {
        if ((con and 0x11) == 16 && composer.D()) {
            composer.S()
            return
        }
        // For example, a selected row labelled "Auto" reads "●   Auto".
        val text = (if (selected) {
            "●   "
        } else {
            "○   "
        }) + label
        I.x0_2.b(
            text,
            null,
            e0.u_2.c,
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
            (composer.l(I.z0_2.a) as I.y0).j,
            composer,
            384,
            0,
            65530
        )
    }
}
