/*
 * Handles a text field's IME action for one of three owners chosen by mode: 0 for
 * ChannelSearchDialog, 1 for SearchPanel and anything else for SettingsView.
 */
package app.player.ui2;

import android.view.KeyEvent;
import android.widget.TextView;

import app.account.SettingsView;
import app.guide.SearchPanel;

public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int mode;
    public final Object owner;

    public EditorActionHandler(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (mode) {
            // Any action id hides the keyboard and moves focus to the first item, and the event is
            // always reported as handled.
            case 0: {
                ChannelSearchDialog dialog = (ChannelSearchDialog) owner;
                dialog.hideKeyboard();
                dialog.focusFirstItem();
                return true;
            }
            case 1: {
                boolean handled = false;
                // event is null for plain IME actions. Only the key-up of hardware Enter (keycode
                // 66) counts, so its key-down returns false.
                int enterPressed = event != null && event.getKeyCode() == 66 && event.getAction() == 1 ? 1 : 0;
                // 3 and 6 are IME_ACTION_SEARCH and IME_ACTION_DONE; other action ids are left to
                // the field's default handling.
                if (actionId == 3 || actionId == 6 || enterPressed != 0) {
                    ((SearchPanel) owner).submit();
                    handled = true;
                }
                return handled;
            }
        }
        SettingsView settings = (SettingsView)owner;
        settings.hideKeyboard();
        settings.focusFirstItem();
        return true;
    }
}
