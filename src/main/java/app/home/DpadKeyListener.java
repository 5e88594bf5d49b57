package app.home;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import callback.ActionCallback;

/**
 * D-pad handler for a hero control: left and right run the supplied actions, up focuses upTarget,
 * and down jumps to the first grid row.
 */
public final class DpadKeyListener implements View.OnKeyListener {
    public final ActionCallback leftAction;
    public final ActionCallback rightAction;
    public final TextView upTarget;
    public final HomeHeroView grid;

    public DpadKeyListener(ActionCallback leftAction, ActionCallback rightAction, TextView upTarget, HomeHeroView grid) {
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        this.upTarget = upTarget;
        this.grid = grid;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down is handled. Key-up returns false, so the release is left to other
        // handlers.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            ActionCallback callback;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT: 
                    callback = this.leftAction;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT: 
                    callback = this.rightAction;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP: 
                    this.upTarget.requestFocus();
                    return true;
                case KeyEvent.KEYCODE_DPAD_DOWN: 
                    // With an empty grid there is no row to scroll to. The key is still consumed,
                    // so the default focus search does not run.
                    if (!this.grid.items.isEmpty()) {
                        this.grid.scrollToRow(0, 0, 20);
                    }
                    return true;
                default: 
                    return false;
            }
            callback.run();
            return true;
        }
        return false;
    }
}
