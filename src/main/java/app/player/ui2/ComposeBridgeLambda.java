/*
 * Captures arguments for one of four composable calls and replays them when invoked with a
 * composer and an integer. $kind picks the target: 0 ChannelScreen, 1 selectableOption, 2
 * showActionRow, anything else focusHighlight. The two constructors fill the same fields in
 * different parameter orders, so arg1, arg2 and action carry different types per kind, and each
 * case's casts must match what was stored.
 */
package app.player.ui2;

import app.helpers.AppContextHelper;
import app.player.ui3.PlayerMenus;
import app.support.AppHelpers;
import app.ui3.ComponentsKt;
import com.ixtato.player.data.XtreamCatalogRepository;

public final class ComposeBridgeLambda implements B4.e_2 {
    public final int $kind;
    public final o4.e_2 action;
    public final Object arg1;
    public final Object arg2;
    public final boolean arg3;
    public final int flags;
    public final int changed;

    /**
     * Suits kinds 0 and default, which read action as the o4.e_2 passed third; i is the flags
     * value, i2 the changed value, i3 the kind.
     */
    public ComposeBridgeLambda(Object obj, Object obj2, o4.e_2 function, boolean z, int i, int i2, int i3) {
        $kind = i3;
        arg1 = obj;
        arg2 = obj2;
        action = function;
        arg3 = z;
        flags = i;
        changed = i2;
    }

    /**
     * Takes the string first and a B4.a_2 callback, matching kinds 1 and 2, which cast arg1 to
     * String and action to B4.a_2.
     */
    public ComposeBridgeLambda(String str, boolean z, Object obj, B4.a_2 callback, int i, int i2, int i3) {
        $kind = i3;
        arg1 = str;
        arg3 = z;
        arg2 = obj;
        action = callback;
        flags = i;
        changed = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        L.r_2 composer = (L.r_2) obj;
        ((Integer) obj2).intValue();
        // The integer argument is only unboxed. Each case instead sends the captured flags with
        // bit 0 set through L.d_2.e0 (flags 4 becomes 5), plus the captured changed value.
        switch ($kind) {
            case 0:
                int updateChangedFlags = L.d_2.e0(flags | 1);
                AppHelpers.ChannelScreen((XtreamCatalogRepository) arg1, (B4.c_2) arg2, (B4.c_2) action, arg3, composer, updateChangedFlags, changed);
                return o4.x_2.a;
            case 1:
                int updateChangedFlags2 = L.d_2.e0(flags | 1);
                PlayerMenus.selectableOption((String) arg1, arg3, (c0.p_2) arg2, (B4.a_2) action, composer, updateChangedFlags2, changed);
                return o4.x_2.a;
            case 2:
                int updateChangedFlags3 = L.d_2.e0(flags | 1);
                AppContextHelper.showActionRow((String) arg1, arg3, (X.o_2) arg2, (B4.a_2) action, composer, updateChangedFlags3, changed);
                return o4.x_2.a;
            default:
                int updateChangedFlags4 = L.d_2.e0(flags | 1);
                ComponentsKt.focusHighlight((Long) arg1, (c0.p_2) arg2, (B4.a_2) action, arg3, composer, updateChangedFlags4, changed);
                return o4.x_2.a;
        }
    }
}
