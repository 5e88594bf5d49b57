/*
 * Focus-change listener whose behaviour is fixed by mode. Mode 0 redraws the view's background as
 * a CategoryPanel tab for the new focus state. Mode 1 clears the panel's pendingTab when focus is
 * gained. Any other mode tints the view with RecordingsView's blue3 while it is focused.
 */
package app.ui;

import android.view.View;
import android.widget.LinearLayout;
import app.player.ui4.RecordingsView;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final int mode;
    public final LinearLayout layout;

    public FocusBackgroundListener(LinearLayout linearLayout, int i) {
        this.mode = i;
        this.layout = linearLayout;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        int i = this.mode;
        LinearLayout linearLayout = this.layout;
        // Each case casts layout, so its runtime type must match the mode: CategoryPanel for 0 and
        // 1, RecordingsView otherwise. A mismatch throws ClassCastException.
        switch (i) {
            case 0:
                view.setBackground(((CategoryPanel) linearLayout).createTabBackground(z));
                break;
            case 1:
                if (z) {
                    ((CategoryPanel) linearLayout).pendingTab = null;
                }
                break;
            default:
                // On focus loss the background colour becomes 0, which is fully transparent.
                view.setBackgroundColor(z ? ((RecordingsView) linearLayout).blue3 : 0);
                break;
        }
    }
}
