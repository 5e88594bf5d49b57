/*
 * Handles a back press on the browse screen as a no-argument callback that returns kotlin.Unit.
 * Depending on which panel holds focus, it either moves focus one step toward the category panel
 * or treats the press as an exit request. In live mode an exit request goes to onMessage as the
 * string "LIVE". Otherwise exit needs two presses within 2000 ms, timed through the shared
 * lastBackTime state.
 */
package app.player.ui2;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;
import com.ixtato.player.R;

public final class BackPressAction implements kotlin.jvm.functions.Function0<Object> {
    public final BrowseFragment screen;
    public final boolean isLive;
    public final kotlin.jvm.functions.Function1 onMessage;
    public final Context context;
    /**
     * Shared with the caller, so the time of the last unconfirmed press survives between separate
     * invocations of this action.
     */
    public final androidx.compose.runtime.MutableLongState lastBackTime;

    public BackPressAction(BrowseFragment browseFragment, boolean z, kotlin.jvm.functions.Function1 consumer, Context context, androidx.compose.runtime.MutableLongState clock) {
        this.screen = browseFragment;
        this.isLive = z;
        this.onMessage = consumer;
        this.context = context;
        this.lastBackTime = clock;
    }

    @Override
    public final Object invoke() {
        BrowseFragment browseFragment = screen;
        // Back acts as an exit only when focus is in the category panel (the rail). Otherwise it moves focus
        // toward it: from the guide to the categories, from them to the rail.
        if (browseFragment.getCategoryPanel().findFocus() != null) {
            if (isLive) {
                onMessage.invoke("LIVE");
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                androidx.compose.runtime.MutableLongState clock = lastBackTime;
                // Example: the last press was stored at 10000 ms and now is 11500 ms; the gap is
                // 1500, below 2000, so the activity finishes. At 12500 ms the gap is 2500, so the
                // press only rearms the timer. If the state holds 0, the first press only shows
                // the message.
                if (currentTimeMillis - clock.getLongValue() < 2000) {
                    Context context = this.context;
                    // finish() runs only when the context is an Activity; with any other context
                    // the confirming press does nothing.
                    Activity activity = context instanceof Activity ? (Activity) context : null;
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    // The time is stored before the toast is shown, so a press within the next
                    // 2000 ms counts as the confirming one.
                    clock.setLongValue(currentTimeMillis);
                    Context context2 = this.context;
                    // 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context2, context2.getString(R.string.msg_press_back_again_to_exit), 0).show();
                }
            }
        } else if (browseFragment.getEpgView().findFocus() != null) {
            browseFragment.focusCategories();
        } else {
            // Focus is in neither panel, so the category panel's tab for the current mode takes
            // focus.
            browseFragment.getCategoryPanel().focusTab(browseFragment.getMode());
        }
        return kotlin.Unit.INSTANCE;
    }
}
