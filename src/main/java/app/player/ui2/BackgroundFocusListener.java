/*
 * Rebuilds a view's background on every focus change from the owning ChannelSearchDialog's
 * createBackground(hasFocus), so gaining and losing focus each get a freshly created drawable.
 */
package app.player.ui2;

import android.view.View;

public final class BackgroundFocusListener implements View.OnFocusChangeListener {
    public final int mode;
    public final ChannelSearchDialog owner;

    public BackgroundFocusListener(ChannelSearchDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        // Both branches make the same call, so the value of mode does not change what gets set.
        switch (mode) {
            case 0:
                view.setBackground(owner.createBackground(hasFocus));
                break;
            default:
                view.setBackground(owner.createBackground(hasFocus));
                break;
        }
    }
}
