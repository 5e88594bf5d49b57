/*
 * A Runnable whose kind picks one focus or layout step on a HomeHeroView. Kind 0 focuses the side
 * menu's HOME tab, kind 1 focuses the hero holder's header view, and kind 2 applies a deferred row
 * list. Any other kind moves focus from the hero back to the HOME tab.
 */
package app.home;

import android.view.View;

import java.util.List;

public final class FocusTask implements Runnable {
    public final int kind;
    public final HomeHeroView hero;

    public FocusTask(HomeHeroView homeHeroView, int i) {
        this.kind = i;
        this.hero = homeHeroView;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                this.hero.sideMenu.focusTab("HOME");
                return;
            }
            case 1: {
                // Either the holder or its header view may be missing, and then nothing is
                // focused.
                DetailViewHolder holder = this.hero.findHeroHolder();
                if (holder != null) {
                    View view = holder.headerFocus;
                    if (view != null) {
                        view.requestFocus();
                    }
                }
                return;
            }
            case 2: {
                List<HomeRowUi> list = this.hero.pendingList;
                if (list != null) {
                    // pendingList is cleared before setRows, so running this task again does
                    // nothing unless a new list was stored in the meantime.
                    this.hero.pendingList = null;
                    this.hero.setRows(list);
                }
                return;
            }
            default: {
                // Only while the saved focus still blocks the children (hasResume): hero focus is cancelled first, then the HOME tab
                // takes focus.
                if (this.hero.getHasResume()) {
                    this.hero.cancelHeroFocus();
                    this.hero.sideMenu.focusTab("HOME");
                }
                return;
            }
        }
    }
}
