/*
 * Focuses a row in a BrowseScreen list once its holder exists, retrying on a timer. Types 0 and 1
 * serve itemList: type 0 focuses the row or posts type 1 after 50 ms, and type 1 calls revealItem
 * with one fewer retry. Types 2 and 3 serve categoryList the same way with 30 ms waits, and type 3
 * scrolls before trying again. A null holder from F is treated as "not yet available".
 */
package app.ui;

import app.list.ListItemHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class DelayedFocusRunnable implements Runnable {
    public final int type;
    public final BrowseScreen host;
    public final int position;
    public final int retries;

    public DelayedFocusRunnable(BrowseScreen browseScreen, int position, int retries, int type) {
        this.type = type;
        this.host = browseScreen;
        this.position = position;
        this.retries = retries;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                BrowseScreen browseScreen = this.host;
                int position = this.position;
                ListItemHolder holder = browseScreen.itemList.F(position);
                if (holder != null) {
                    // focusPending is cleared on success and when retries run out, but not while a
                    // retry is still scheduled.
                    browseScreen.focusPending = false;
                    holder.itemView.requestFocus();
                    return;
                }
                int retries = this.retries;
                if (retries <= 0) {
                    browseScreen.focusPending = false;
                    View emptyMessage = browseScreen.emptyMessage;
                    // With no retries left, focus falls back to the empty message only if it is
                    // VISIBLE (0) and focusable. Otherwise nothing is focused.
                    if (emptyMessage.getVisibility() != 0 || !emptyMessage.isFocusable()) {
                        return;
                    }
                    emptyMessage.requestFocus();
                    return;
                }
                // The retry count is passed on unchanged here. Type 1 subtracts one when it calls
                // revealItem, so the count drops once per round.
                DelayedFocusRunnable retry = new DelayedFocusRunnable(browseScreen, position, retries, 1);
                browseScreen.itemList.postDelayed(retry, 50L);
                return;
            }
            case 1:
                this.host.revealItem(this.position, this.retries - 1);
                return;
            case 2: {
                BrowseScreen browseScreen = this.host;
                int position = this.position;
                ListItemHolder holder = browseScreen.categoryList.F(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                } else {
                    int retries = this.retries;
                    // With no retries left, the category path gives up without any fallback focus.
                    if (retries > 0) {
                        DelayedFocusRunnable retry = new DelayedFocusRunnable(browseScreen, position, retries, 3);
                        browseScreen.categoryList.postDelayed(retry, 30L);
                    }
                }
                return;
            }
            default: {
                // The count drops once per type-3 pass. Starting from 2: type 2 misses and posts
                // type 3 with 2, which posts type 2 with 1. That misses and posts type 3 with 1,
                // which posts type 2 with 0. That misses and stops.
                int remaining = this.retries - 1;
                BrowseScreen browseScreen = this.host;
                RecyclerView categoryList = browseScreen.categoryList;
                int position = this.position;
                ListItemHolder holder = categoryList.F(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                } else {
                    // Scroll the row into place, then try focusing it again
                    categoryList.e0(position);
                    categoryList.post(new DelayedFocusRunnable(browseScreen, position, remaining, 2));
                }
                return;
            }
        }
    }
}
