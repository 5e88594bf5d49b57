/*
 * Replays one of three UI functions with the arguments captured at construction plus the composer
 * it is invoked with: mode 0 calls AppUiUtils.CodeDialog, mode 1 calls
 * PlayerMenus.labeledValueRow, and any other mode calls D4.a_2.K. The first constructor always
 * selects mode 0, while the second takes the mode. The casts in invoke require value to be a
 * String for modes 0 and 1 and an X.o_2 otherwise.
 */
package app.player.ui2;

import app.ui4.AppUiUtils;
import app.player.ui3.PlayerMenus;

public final class DispatchLambda2 implements B4.e_2 {
    public final int mode;
    public final String label;
    public final B4.a_2 callback;
    public final Object target;
    public final Object value;
    public final int index;
    public final int count;

    /**
     * target must be a B4.a_2 here, because mode 0 casts it back to that type.
     */
    public DispatchLambda2(int index, int count, B4.a_2 callback, B4.a_2 target, String label, String value) {
        this.mode = 0;
        this.label = label;
        this.callback = callback;
        this.target = target;
        this.value = value;
        this.index = index;
        this.count = count;
    }

    public DispatchLambda2(String label, Object value, c0.p_2 target, B4.a_2 callback, int index, int count, int mode) {
        this.mode = mode;
        this.label = label;
        this.value = value;
        this.target = target;
        this.callback = callback;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerObj, Object changed) {
        switch (mode) {
            case 0: {
                L.r_2 composer = (L.r_2) composerObj;
                ((Integer) changed).intValue();
                // index | 1 sets the low bit: for example, 6 becomes 7 and 7 stays 7.
                int changedFlags = L.d_2.e0(index | 1);
                AppUiUtils.CodeDialog(label, callback, (B4.a_2) target, (String) value, composer, changedFlags, count);
                return o4.x_2.a;
            }
            case 1: {
                L.r_2 composer = (L.r_2) composerObj;
                ((Integer) changed).intValue();
                int changedFlags = L.d_2.e0(index | 1);
                PlayerMenus.labeledValueRow(label, (String) value, (c0.p_2) target, callback, composer, changedFlags, count);
                return o4.x_2.a;
            }
            default: {
                L.r_2 composer = (L.r_2) composerObj;
                ((Integer) changed).intValue();
                int changedFlags = L.d_2.e0(index | 1);
                D4.a_2.K(label, (X.o_2) value, (c0.p_2) target, callback, composer, changedFlags, count);
                return o4.x_2.a;
            }
        }
    }
}
