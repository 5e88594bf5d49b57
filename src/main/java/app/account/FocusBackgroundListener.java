/*
 * Reacts to focus changes on settings views, with field kind choosing the reaction. Every kind
 * other than 1 swaps the view's background for the one focusBackground gives for the new focus
 * state.
 */
package app.account;

import android.view.View;

/* loaded from: classes.dex */
public final class FocusBackgroundListener implements View.OnFocusChangeListener {
    public final int kind;
    public final SettingsView owner;

    public FocusBackgroundListener(SettingsView settingsView, int i) {
        this.kind = i;
        this.owner = settingsView;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean z) {
        switch (this.kind) {
            case 0:
                view.setBackground(this.owner.focusBackground(z));
                return;
            // Kind 1 updates the section row on both gain and loss, but opens the content only on
            // gain, and only when no detail is showing and auto-open is not suppressed.
            case 1:
                SettingsView settingsView = this.owner;
                settingsView.updateRowState(settingsView.getSectionRow(), z);
                if (!settingsView.getShowingDetail() && z && !settingsView.getSuppressAutoOpen()) {
                    settingsView.focusContent();
                    return;
                }
                return;
            case 2:
                view.setBackground(this.owner.focusBackground(z));
                return;
            default:
                view.setBackground(this.owner.focusBackground(z));
                return;
        }
    }
}
