/*
 * Stores four untyped arguments and a flags value. When invoked with a composer and an integer, it
 * forwards them to one of five composable calls chosen by $kind: 0 ProgramRow, 1 showOverlay, 2
 * episodePicker, 3 dropdownButton on a ChipButtons instance, anything else ChannelTabs. The caller
 * must fill the slots with the types the chosen case casts to, or invoke throws
 * ClassCastException.
 */
package app.player.ui2;

import app.playback.StreamPlayer;
import app.playback.ui.PlayerOverlays;
import app.player.ui3.PlayerMenus;
import app.support.AppHelpers;
import app.ui3.ChipButtons;
import com.ixtato.player.data.MediaRef;
import com.ixtato.player.data.XtreamCatalogRepository;
import java.util.List;

public final class DispatchLambda implements B4.e_2 {
    public final int $kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int flags;

    /**
     * The kind is the last parameter and flags the fifth; swapping them selects a different case
     * without any error.
     */
    public DispatchLambda(Object obj, Object obj2, Object obj3, Object obj4, int i, int i2) {
        $kind = i2;
        first = obj;
        second = obj2;
        third = obj3;
        fourth = obj4;
        flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        L.r_2 composer = (L.r_2) obj;
        ((Integer) obj2).intValue();
        // The integer argument is only unboxed. Every case sends the stored flags with bit 0 set
        // through L.d_2.e0, so flags 8 becomes 9.
        switch ($kind) {
            case 0:
                int updateChangedFlags = L.d_2.e0(flags | 1);
                AppHelpers.ProgramRow((XtreamCatalogRepository) first, (MediaRef) second, (B4.c_2) third, (B4.a_2) fourth, composer, updateChangedFlags);
                return o4.x_2.a;
            case 1:
                int updateChangedFlags2 = L.d_2.e0(flags | 1);
                PlayerOverlays.showOverlay((StreamPlayer) first, (MediaRef) second, (X.o_2) third, (B4.a_2) fourth, composer, updateChangedFlags2);
                return o4.x_2.a;
            case 2:
                int updateChangedFlags3 = L.d_2.e0(flags | 1);
                PlayerMenus.episodePicker((List) first, (String) second, (B4.c_2) third, (B4.a_2) fourth, composer, updateChangedFlags3);
                return o4.x_2.a;
            case 3:
                // Here first is the receiver of the call rather than an argument.
                int updateChangedFlags4 = L.d_2.e0(flags | 1);
                ((ChipButtons) first).dropdownButton((String) second, (c0.p_2) third, (B4.a_2) fourth, composer, updateChangedFlags4);
                return o4.x_2.a;
            default:
                int updateChangedFlags5 = L.d_2.e0(flags | 1);
                // The default case casts fourth to w.E_2 instead of a callback, so every kind
                // above 3 expects that type.
                AppHelpers.ChannelTabs((List) first, (String) second, (X.o_2) third, (w.E_2) fourth, composer, updateChangedFlags5);
                return o4.x_2.a;
        }
    }
}
