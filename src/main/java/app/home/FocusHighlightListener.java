/*
 * Restyles a TextView as it gains or loses focus, using drawables held by the owning HomeHeroView.
 */
package app.home;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

public final class FocusHighlightListener implements View.OnFocusChangeListener {
    public final int kind;
    public final TextView view;
    public final HomeHeroView owner;

    public FocusHighlightListener(TextView view, HomeHeroView owner, int kind) {
        this.kind = kind;
        this.view = view;
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Kind 0 only swaps the background. Kind 1 also scales the view by 1.06 through
        // applyFocusScale. Any other kind swaps the background and text colour and also scales the
        // view.
        switch (this.kind) {
            case 0: {
                GradientDrawable d = hasFocus ? this.owner.ringBorder : this.owner.focusedBackground;
                this.view.setBackground(d);
                return;
            }
            case 1: {
                GradientDrawable d = hasFocus ? this.owner.cardBorder : this.owner.chipBackground;
                this.view.setBackground(d);
                this.owner.applyFocusScale(this.view, hasFocus, 1.06f);
                return;
            }
            default: {
                TextView tv = this.view;
                GradientDrawable d = hasFocus ? this.owner.pillBorder : this.owner.chipFocusBackground;
                tv.setBackground(d);
                // Two fixed ARGB ints set the text colour, one for the focused state and one for
                // the unfocused state.
                tv.setTextColor(hasFocus ? -15787219 : -1);
                this.owner.applyFocusScale(tv, hasFocus, 1.06f);
                return;
            }
        }
    }
}
