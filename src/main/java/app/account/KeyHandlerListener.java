/*
 * Key handling for the settings screen's views, where field kind picks the behavior. Every kind
 * ignores key releases and returns false for them. Kinds 0 and 4 treat DPAD_RIGHT as a click and
 * pass other keys to handleKey. Kind 5 handles the section list's arrow keys itself. All other
 * kinds pass every key-down to handleKey and return its result.
 */
package app.account;

import android.view.KeyEvent;
import android.view.View;

import app.focus.SidebarView;

/* loaded from: classes.dex */
public final class KeyHandlerListener implements View.OnKeyListener {
    public final int kind;
    public final SettingsView owner;

    public KeyHandlerListener(SettingsView settingsView, int i) {
        this.kind = i;
        this.owner = settingsView;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Starts as handled; branches set it to false for releases or for keys they leave alone.
        boolean z = true;
        SettingsView settingsView = this.owner;
        boolean z2 = false;
        switch (this.kind) {
            case 0:
                // getAction() 0 is ACTION_DOWN.
                if (event.getAction() != 0) {
                    z = false;
                } else if (keyCode == 22) {
                    v.performClick();
                } else {
                    z = settingsView.handleKey(keyCode);
                }
                return z;
            case 1:
                // z2 is always false, so a release returns false.
                return event.getAction() == 0 ? settingsView.handleKey(keyCode) : z2;
            case 2:
                if (event.getAction() == 0) {
                    return settingsView.handleKey(keyCode);
                }
                return false;
            case 3:
                if (event.getAction() == 0) {
                    return settingsView.handleKey(keyCode);
                }
                return false;
            case 4:
                if (event.getAction() != 0) {
                    return false;
                }
                if (keyCode == 22) {
                    v.performClick();
                } else {
                    z = settingsView.handleKey(keyCode);
                }
                return z;
            case 5:
                if (event.getAction() != 0) {
                    return false;
                }
                switch (keyCode) {
                    // DPAD_UP is consumed without any action, so default navigation does not move
                    // focus out of the list upward.
                    case 19:
                        break;
                    // DPAD_DOWN resets the list to the top, then posts kind 8 of MenuActionTask,
                    // so the first row, or the list itself, takes focus on a later pass of the
                    // list's queue.
                    case 20:
                        settingsView.getSectionList().scrollTo(0, 0);
                        settingsView.getSectionList().post(new MenuActionTask(settingsView, 8));
                        break;
                    // DPAD_LEFT goes back when a detail is showing; otherwise the sidebar, if any,
                    // selects "SETTINGS".
                    case 21:
                        if (settingsView.getShowingDetail()) {
                            Runnable backAction = settingsView::onBack;
                            if (backAction != null) {
                                backAction.run();
                            }
                        } else {
                            SidebarView sideBarView = settingsView.sidebar;
                            if (sideBarView != null) {
                                sideBarView.selectSection("SETTINGS");
                            }
                        }
                        break;
                    case 22:
                        // Moves the focus into the section's rows, as the focus-driven path in
                        // FocusBackgroundListener does.
                        settingsView.focusContent();
                        break;
                    // Other keys are left unhandled.
                    default:
                        z = false;
                        break;
                }
                return z;
            case 6:
                if (event.getAction() == 0) {
                    return settingsView.handleKey(keyCode);
                }
                return false;
            case 7:
                if (event.getAction() == 0) {
                    return settingsView.handleKey(keyCode);
                }
                return false;
            default:
                if (event.getAction() == 0) {
                    return settingsView.handleKey(keyCode);
                }
                return false;
        }
    }
}
