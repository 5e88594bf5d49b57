/*
 * Handles D-pad presses for one row of the settings screen, moving focus between rows, the header
 * button, the sidebar and the item's detail. Only key-down events are acted on. Each arrow key
 * reads state from the SettingsView owner and the row's ItemHolder, and any other key returns
 * false so the view's default handling runs.
 */
package app.account;

import android.view.KeyEvent;
import android.view.View;

import app.focus.SidebarView;

/* loaded from: classes.dex */
public final class DpadKeyListener implements View.OnKeyListener {
    public final SettingsView owner;
    public final ItemData menu;
    public final int column;
    public final ItemHolder adapter;

    public DpadKeyListener(SettingsView settingsView, ItemData itemData, int i, ItemHolder itemListAdapter) {
        this.owner = settingsView;
        this.menu = itemData;
        this.column = i;
        this.adapter = itemListAdapter;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // ACTION_DOWN is 0, so releases return false and each press acts only once.
        if (event.getAction() != 0) {
            return false;
        }
        SettingsView settingsView = this.owner;
        ItemHolder itemListAdapter = this.adapter;
        boolean handled = true;
        switch (keyCode) {
            // DPAD_UP: in column 0 the header button gets focus; in other columns focus moves to
            // one less than the value b() gives, so 5 becomes 4.
            case 19:
                if (this.column != 0) {
                    SettingsView.moveFocusTo(settingsView, itemListAdapter.b() - 1);
                    break;
                } else {
                    settingsView.headerButton.requestFocus();
                    break;
                }
            // DPAD_DOWN moves to one more than b() in every column.
            case 20:
                SettingsView.moveFocusTo(settingsView, itemListAdapter.b() + 1);
                break;
            // DPAD_LEFT: in detail mode the onBack action runs if set; otherwise the sidebar, if
            // present, selects "SETTINGS". Either way the key counts as handled.
            case 21:
                if (settingsView.detailMode) {
                    B4.a_2 backAction = settingsView.onBack;
                    if (backAction != null) {
                        backAction.a();
                    }
                } else {
                    SidebarView sideBarView = settingsView.sidebar;
                    if (sideBarView != null) {
                        sideBarView.selectSection("SETTINGS");
                    }
                }
                break;
            // DPAD_RIGHT opens this row's item in detail mode and otherwise moves focus into the
            // content.
            case 22:
                if (settingsView.detailMode) {
                    SettingsView.openItem(settingsView, this.menu);
                } else {
                    settingsView.focusContent();
                }
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
