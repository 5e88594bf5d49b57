/*
 * No-argument action that clears a shared state value and then calls AppHelpers.showInfoDialog
 * with the stored context, key, seconds and BrowseFragment array, passing false as the last
 * argument. TimedDismissAction's kind 0 makes the same call with true and clears no state.
 */
package app.player.ui2;

import android.content.Context;
import app.support.AppHelpers;

public final class ResetAndRunAction implements B4.a_2 {
    public final L.d0_2 state;
    public final Context context;
    public final String key;
    public final int seconds;
    public final BrowseFragment[] items;

    public ResetAndRunAction(L.d0_2 mutableState, Context context, String str, int i, BrowseFragment[] browseFragmentArr) {
        this.state = mutableState;
        this.context = context;
        this.key = str;
        this.seconds = i;
        this.items = browseFragmentArr;
    }

    @Override
    public final Object a() {
        // The state is cleared first, so it is already null when the dialog call starts.
        this.state.setValue(null);
        AppHelpers.showInfoDialog(this.context, this.key, this.seconds, this.items, false);
        return o4.x_2.a;
    }
}
