/*
 * No-argument action with two forms, and the constructor used fixes the kind. The context form,
 * kind 0, calls AppHelpers.showInfoDialog with true as the last argument. The player form, kind 1,
 * seeks the StreamPlayer to the stored seconds, sets a boolean state to true and raises an integer
 * state by one. argument and payload change type with the kind.
 */
package app.player.ui2;

import android.content.Context;
import app.helpers.AppContextHelper;
import app.playback.StreamPlayer;
import app.support.AppHelpers;

public final class TimedDismissAction implements B4.a_2 {
    public final int $kind;
    public final Object target;
    public final Object argument;
    public final int seconds;
    public final Object payload;

    public TimedDismissAction(Context context, String str, int i, BrowseFragment[] browseFragmentArr) {
        this.$kind = 0;
        this.target = context;
        this.argument = str;
        this.seconds = i;
        this.payload = browseFragmentArr;
    }

    /**
     * Parameter order differs from field order: the int comes second here but is still stored in
     * seconds.
     */
    public TimedDismissAction(StreamPlayer streamPlayer, int i, L.d0_2 state, L.i0_2 intState) {
        this.$kind = 1;
        this.target = streamPlayer;
        this.seconds = i;
        this.argument = state;
        this.payload = intState;
    }

    @Override
    public final Object a() {
        switch ($kind) {
            case 0:
                AppHelpers.showInfoDialog((Context) target, (String) argument, seconds, (BrowseFragment[]) payload, true);
                return o4.x_2.a;
            // seconds is widened to long before multiplying, so 90 becomes 90000 ms and large
            // values cannot overflow int.
            default:
                ((StreamPlayer) target).seekTo(((long) seconds) * 1000);
                ((L.d0_2) argument).setValue(true);
                L.i0_2 intState = (L.i0_2) payload;
                // The value read through k() is written back plus one via
                // AppContextHelper.setCount, e.g. 2 becomes 3.
                AppContextHelper.setCount(intState, intState.k() + 1);
                return o4.x_2.a;
        }
    }
}
