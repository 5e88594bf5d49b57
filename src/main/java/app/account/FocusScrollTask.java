/*
 * A Runnable that scrolls the settings view so that a given view is visible, by calling
 * scrollToView. Kind 0 passes true only when the view is the first focusable one currently shown;
 * any other kind passes false.
 */
package app.account;

import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

/* loaded from: classes.dex */
public final class FocusScrollTask implements Runnable {
    public final int kind;
    public final SettingsView owner;
    public final View view;

    public FocusScrollTask(SettingsView settingsView, View view, int i) {
        this.kind = i;
        this.owner = settingsView;
        this.view = view;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view;
        SettingsView settingsView = this.owner;
        View view2 = this.view;
        boolean z = false;
        switch (this.kind) {
            case 0:
                // finds the first focusable view that is currently shown
                Iterator it = ((ArrayList) SettingsView.focusableViews(settingsView)).iterator();
                while (true) {
                    if (!it.hasNext()) {
                        view = null;
                        break;
                    }
                    view = (View) it.next();
                    if (view.isShown()) {
                        break;
                    }
                }
                // Identity test. If no focusable is shown, view stays null and the flag stays
                // false for any non-null view2. With three focusables where only the second is
                // shown, the flag is true only for that second view.
                if (view == view2) {
                    z = true;
                }
                settingsView.scrollToView(view2, z);
                return;
            default:
                settingsView.scrollToView(view2, false);
                return;
        }
    }
}
