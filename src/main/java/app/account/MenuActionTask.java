/*
 * A Runnable that carries out one step of settings navigation when run from a view's queue, with
 * field kind picking the step. Most kinds rebuild the panel and then move focus into the content.
 * The others reload, leave the settings section, focus the first content view or focus the first
 * section row.
 */
package app.account;

import android.view.View;

import app.focus.SidebarView;

/* loaded from: classes.dex */
public final class MenuActionTask implements Runnable {
    public final int kind;
    public final SettingsView owner;

    public MenuActionTask(SettingsView settingsView, int i) {
        this.kind = i;
        this.owner = settingsView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view;
        SettingsView settingsView = this.owner;
        switch (this.kind) {
            // Kinds 0 to 4, kind 10 and every value above 10 do the same thing; the rebuild runs
            // first, so focusContent acts on the rebuilt views.
            case 0:
                settingsView.rebuild();
                settingsView.focusContent();
                return;
            case 1:
                settingsView.rebuild();
                settingsView.focusContent();
                return;
            case 2:
                settingsView.rebuild();
                settingsView.focusContent();
                return;
            case 3:
                settingsView.rebuild();
                settingsView.focusContent();
                return;
            case 4:
                settingsView.rebuild();
                settingsView.focusContent();
                return;
            // Kind 5 reloads when a reload is pending and otherwise only rebuilds; focus is left
            // where it is.
            case 5:
                if (settingsView.getReloadPending()) {
                    settingsView.reload();
                } else {
                    settingsView.rebuild();
                }
                return;
            // Kinds 6 and 9 hand control to the sidebar's "SETTINGS" section when a sidebar exists
            // and close the settings otherwise.
            case 6:
                SidebarView sideBarView = settingsView.sidebar;
                if (sideBarView != null) {
                    sideBarView.selectSection("SETTINGS");
                    return;
                } else {
                    settingsView.closeSettings();
                    return;
                }
            // Kind 7 focuses the first focusable view in the content, or the content frame itself
            // when there is none.
            case 7:
                View contentFrame = settingsView.getContent();
                View view2 = SettingsView.findFirstFocusable(contentFrame);
                if (view2 == null) {
                    contentFrame.requestFocus();
                    return;
                } else {
                    view2.requestFocus();
                    // The scroll is posted to the frame's queue, so it runs after this task and
                    // after the focus request above; kind 0 lets it check whether this view is the
                    // first one shown.
                    contentFrame.post(new FocusScrollTask(settingsView, view2, 0));
                    return;
                }
            case 8:
                // The list takes the focus itself while it has no row.
                View first = settingsView.getSectionList().getChildAt(0);
                if (first != null && (view = first) != null) {
                } else {
                    view = settingsView.getSectionList();
                }
                view.requestFocus();
                return;
            case 9:
                SidebarView sideBarView2 = settingsView.sidebar;
                if (sideBarView2 != null) {
                    sideBarView2.selectSection("SETTINGS");
                    return;
                } else {
                    settingsView.closeSettings();
                    return;
                }
            case 10:
                settingsView.rebuild();
                settingsView.focusContent();
                return;
            default:
                settingsView.rebuild();
                settingsView.focusContent();
                return;
        }
    }
}
