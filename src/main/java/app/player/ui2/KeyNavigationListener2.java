/*
 * Routes D-pad keys between the search input and the results of a ChannelSearchDialog. Only
 * key-down events are handled, so every key-up returns false.
 */
package app.player.ui2;

import android.view.KeyEvent;
import android.view.View;

public final class KeyNavigationListener2 implements View.OnKeyListener {
    public final int mode;
    public final ChannelSearchDialog owner;

    public KeyNavigationListener2(ChannelSearchDialog owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0: {
                int action = event.getAction();
                boolean handled = false;
                if (action == 0) {
                    ChannelSearchDialog dialog = owner;
                    // 20, 66 and 160 are D-pad down, Enter and numpad Enter; each one leaves the
                    // input for the first result with the keyboard hidden.
                    if (keyCode == 20 || keyCode == 66 || keyCode == 160) {
                        dialog.hideKeyboard();
                        dialog.focusFirstItem();
                        handled = true;
                    }
                }
                return handled;
            }
            default: {
                int action2 = event.getAction();
                boolean handled2 = false;
                if (action2 == 0) {
                    ChannelSearchDialog dialog = owner;
                    // Down (20) jumps to the first item and left (21) returns focus to the search
                    // input; other keys are not consumed.
                    if (keyCode != 20) {
                        if (keyCode != 21) {
                            return handled2;
                        }
                        dialog.searchInput.requestFocus();
                    } else {
                        dialog.focusFirstItem();
                    }
                    handled2 = true;
                }
                return handled2;
            }
        }
    }
}
