/*
 * Captures a title, three booleans, four callbacks and a flags value. When invoked with a
 * composer, it renders AppHelpers.ToggleOption with them in the same order.
 */
package app.player.ui2;

import app.support.AppHelpers;

public final class ScaffoldContent implements B4.e_2 {
    public final String title;
    public final boolean flagOne;
    public final boolean flagTwo;
    public final boolean flagThree;
    public final B4.a_2 slotOne;
    public final B4.a_2 slotTwo;
    public final B4.a_2 slotThree;
    public final B4.a_2 slotFour;
    public final int flags;

    /**
     * The four callbacks share one type, so only their position decides which slot of ToggleOption
     * each one fills.
     */
    public ScaffoldContent(String str, boolean z, boolean z2, boolean z3, B4.a_2 actionCallback, B4.a_2 actionCallback2, B4.a_2 actionCallback3, B4.a_2 actionCallback4, int i) {
        this.title = str;
        this.flagOne = z;
        this.flagTwo = z2;
        this.flagThree = z3;
        this.slotOne = actionCallback;
        this.slotTwo = actionCallback2;
        this.slotThree = actionCallback3;
        this.slotFour = actionCallback4;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        L.r_2 composer = (L.r_2) obj;
        ((Integer) obj2).intValue();
        // The integer argument is not used. Flags with bit 0 set go through L.d_2.e0, so a stored
        // 0 is sent as e0(1) and a stored 6 as e0(7).
        AppHelpers.ToggleOption(this.title, this.flagOne, this.flagTwo, this.flagThree, this.slotOne, this.slotTwo, this.slotThree, this.slotFour, composer, L.d_2.e0(this.flags | 1));
        return o4.x_2.a;
    }
}
