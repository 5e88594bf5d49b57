/*
 * Maps D-pad presses on a view to home-screen actions: left and right run the supplied callbacks,
 * up moves focus to upTarget, and down scrolls the HomeHeroView to its first row.
 */
package app.home;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class DpadKeyListener implements View.OnKeyListener {
    public final Function0<?> leftAction;
    public final Function0<?> rightAction;
    public final TextView upTarget;
    public final HomeHeroView grid;

    public DpadKeyListener(Function0<?> leftAction, Function0<?> rightAction, TextView upTarget, HomeHeroView grid) {
        this.leftAction = leftAction;
        this.rightAction = rightAction;
        this.upTarget = upTarget;
        this.grid = grid;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down events are handled; key-up returns false, so each press acts once and the
        // up event goes on to normal handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            Function0<?> callback;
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
                    // Down is consumed even when items is empty and only skips the scroll;
                    // otherwise scrollToRow gets 0, 0 and 20.
                    if (!this.grid.items.isEmpty()) {
                        this.grid.scrollToRow(0, 0, 20);
                    }
                    return true;
                default: 
                    // Other keys return false so the view's default key handling still runs.
                    return false;
            }
            // Reached only for left and right, so callback is always assigned here.
            callback.invoke();
            return true;
        }
        return false;
    }
}
