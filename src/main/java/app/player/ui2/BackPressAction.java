package app.player.ui2;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;
import com.ixtato.player.R;

public final class BackPressAction implements B4.a_2 {
    public final BrowseFragment screen;
    public final boolean isLive;
    public final B4.c_2 onMessage;
    public final Context context;
    public final L.j0_2 lastBackTime;

    public BackPressAction(BrowseFragment browseFragment, boolean z, B4.c_2 consumer, Context context, L.j0_2 clock) {
        this.screen = browseFragment;
        this.isLive = z;
        this.onMessage = consumer;
        this.context = context;
        this.lastBackTime = clock;
    }

    @Override
    public final Object a() {
        BrowseFragment browseFragment = screen;
        // Back acts as an exit only when focus is in the category panel. Otherwise it moves focus
        // toward the categories.
        if (browseFragment.categoryPanel.findFocus() != null) {
            // Live mode only sends "LIVE" to onMessage and never finishes the activity.
            if (isLive) {
                onMessage.invoke("LIVE");
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                L.j0_2 clock = lastBackTime;
                // Two presses less than 2000 ms apart exit. Presses at 10000 and 11500 ms finish
                // the activity; presses at 10000 and 12500 ms show the hint again.
                if (currentTimeMillis - clock.k() < 2000) {
                    Context context = this.context;
                    // With a non-Activity context nothing finishes, and the stored time stays as
                    // it was.
                    Activity activity = context instanceof Activity ? (Activity) context : null;
                    if (activity != null) {
                        activity.finish();
                    }
                } else {
                    clock.l(currentTimeMillis);
                    Context context2 = this.context;
                    Toast.makeText(context2, context2.getString(R.string.msg_press_back_again_to_exit), 0).show();
                }
            }
        } else if (browseFragment.epgView.findFocus() != null) {
            browseFragment.scrollToSelected();
        } else {
            browseFragment.channelList.findFocus();
            // When neither panel has focus, focus goes back to the category for the current mode.
            browseFragment.categoryPanel.focusCategory(browseFragment.mode);
        }
        return o4.x_2.a;
    }
}
