/*
 * A Runnable that scrolls or moves focus in the settings view for a stored position, with field
 * kind picking how. Kind 0 treats the position as a pixel offset for the scroll view. Kinds 1 and
 * 3 and above pass it to itemList.F, and kind 2 uses it as an index into the focusable views.
 */
package app.account;

import android.view.View;
import android.widget.ScrollView;

/* loaded from: classes.dex */
public final class ScrollFocusTask implements Runnable {
    public final int kind;
    public final SettingsView owner;
    public final int position;

    /**
     * The argument order differs from the field order: the first int is the position and the
     * second is the kind.
     */
    public ScrollFocusTask(SettingsView settingsView, int i, int i2) {
        this.kind = i2;
        this.owner = settingsView;
        this.position = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SettingsView settingsView = this.owner;
        int i = this.position;
        switch (this.kind) {
            case 0:
                ScrollView scrollView = settingsView.scrollView;
                int q = settingsView.dpToPx(24);
                // Leaves 24 dp above the target and clamps at the top: if dpToPx(24) gives 48,
                // position 100 scrolls to 52 and position 30 scrolls to 0.
                int i2 = i - q;
                scrollView.smoothScrollTo(0, i2 < 0 ? 0 : i2);
                return;
            case 1:
                S2.i0_2 holder = settingsView.itemList.F(i);
                View view = settingsView.itemList;
                // Falls back to focusing the list itself when F gives no holder or the holder's a
                // is null.
                if (holder != null) {
                    View view2 = holder.a;
                    if (view2 != null) {
                        view = view2;
                    }
                }
                view.requestFocus();
                return;
            case 2:
                // If L0 gives null for this index, the first focusable in the content frame gets
                // focus instead; if there is none either, focus stays where it is.
                View view3 = (View) p4.l_2.L0(SettingsView.focusableViews(settingsView), i);
                if (view3 != null) {
                    view3.requestFocus();
                    return;
                }
                View view4 = SettingsView.findFirstFocusable(settingsView.contentFrame);
                if (view4 != null) {
                    view4.requestFocus();
                    return;
                }
                return;
            default:
                // Unlike kind 1 there is no fallback: with no holder or no view, nothing is
                // focused.
                S2.i0_2 itemViewHolder = this.owner.itemList.F(i);
                if (itemViewHolder != null) {
                    View view5 = itemViewHolder.a;
                    if (view5 != null) {
                        view5.requestFocus();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
