/*
 * Supplies five row-content lambdas for buttons, each a shared instance in the companion that
 * differs only by its index. Invoking one picks a branch by index and makes a single call to
 * I.x0_2.b with the Composer, passing the result of e3.a_2.V for a fixed id as the first argument.
 * Each branch first checks the change flags and the composer's skipping state, and it skips the
 * group when both allow it.
 */
package app.player.ui3

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

/**
 * Index 4, and any index outside 0 to 3, takes the else branch, which repeats branch 0 exactly.
 */
class ButtonComposables(private val index: Int) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(p0: RowScope, p1: Composer, p2: Int) {
        when (index) {
            0 -> {
                if ((p2 and 0x11) == 16 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    I.x0_2.b(e3.a_2.V(2131558414, p1), null, e0.u_2.c, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, p1, 384, 0, 131066)
                }
            }
            1 -> {
                if ((p2 and 0x11) == 16 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    I.x0_2.b(e3.a_2.V(2131558415, p1), null, e0.u_2.c, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, p1, 384, 0, 131066)
                }
            }
            // Branches 2 and 3 pass 0L where branches 0 and 1 pass e0.u_2.c, and they use
            // different trailing int arguments. Branches 0 and 1 differ from each other only by
            // the id.
            2 -> {
                if ((p2 and 0x11) == 16 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    I.x0_2.b(e3.a_2.V(2131559033, p1), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, p1, 0, 0, 131070)
                }
            }
            3 -> {
                if ((p2 and 0x11) == 16 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    I.x0_2.b(e3.a_2.V(2131559039, p1), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, null, p1, 0, 0, 131070)
                }
            }
            else -> {
                if ((p2 and 0x11) == 16 && p1.skipping) {
                    p1.skipToGroupEnd()
                } else {
                    I.x0_2.b(e3.a_2.V(2131558414, p1), null, e0.u_2.c, 0L, null, null, null, 0L, null, null, 0L, 0,
                        false, 0, 0, null, null, p1, 384, 0, 131066)
                }
            }
        }
    }

    companion object {
        @JvmField
        val outlinedButtonIcon = ButtonComposables(0)

        @JvmField
        val outlinedButtonIconAlt = ButtonComposables(1)

        @JvmField
        val textButton = ButtonComposables(2)

        @JvmField
        val textButtonAlt = ButtonComposables(3)

        /**
         * Index 4 falls into the else branch, so this instance produces the same output as
         * outlinedButtonIcon.
         */
        @JvmField
        val outlinedButtonDefault = ButtonComposables(4)
    }
}
