/*
 * Deferred focus request for a BrowseScreen row. Type 0 focuses the item list row at position and
 * does nothing if the row has no holder. Other types focus the category row and fall back to the
 * category list itself, so focus always lands inside that list.
 */
package app.ui;

import app.list.ListItemHolder;

import android.view.View;

public final class FocusRequestRunnable implements Runnable {
    public final int type;
    public final BrowseScreen host;
    public final int position;

    public FocusRequestRunnable(BrowseScreen browseScreen, int position, int type) {
        this.type = type;
        this.host = browseScreen;
        this.position = position;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                ListItemHolder holder = this.host.itemList.F(this.position);
                View itemView;
                if (holder == null || (itemView = holder.itemView) == null) {
                    return;
                }
                itemView.requestFocus();
                return;
            }
            default: {
                BrowseScreen browseScreen = this.host;
                ListItemHolder holder = browseScreen.categoryList.F(this.position);
                View view;
                if (holder != null) {
                    view = holder.itemView;
                    if (view == null) {
                        // A holder without an item view is handled like a missing holder.
                        view = browseScreen.categoryList;
                    }
                } else {
                    view = browseScreen.categoryList;
                }
                view.requestFocus();
                return;
            }
        }
    }
}
