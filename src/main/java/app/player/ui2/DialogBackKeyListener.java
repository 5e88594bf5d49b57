/*
 * Handles the search key (keycode 84, KEYCODE_SEARCH) on the dialog. The first key-down moves
 * focus to the search input, and the first auto-repeat of a long press runs the optional onClear
 * callback.
 */
package app.player.ui2;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    public final ChannelSearchDialog owner;

    public DialogBackKeyListener(ChannelSearchDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled;
        if (keyCode == 84 && event.getAction() == 0) {
            int repeatCount = event.getRepeatCount();
            ChannelSearchDialog dialogOwner = owner;
            handled = true;
            // Later repeats of the same long press are still consumed but do nothing, so onClear
            // runs at most once per press.
            if (repeatCount == 0) {
                dialogOwner.searchInput.requestFocus();
            } else if (event.getRepeatCount() == 1) {
                kotlin.jvm.functions.Function0<kotlin.Unit> onDismiss = dialogOwner.onClear;
                if (onDismiss != null) {
                    onDismiss.invoke();
                }
            }
        } else {
            // Key-up of the search key and every other key return false, leaving them to the
            // dialog's normal handling.
            handled = false;
        }
        return handled;
    }
}
