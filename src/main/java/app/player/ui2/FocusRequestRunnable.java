/*
 * Focuses the entry at position in views when run. Mode 0 expects ItemViewHolder elements and
 * focuses each holder's root, and any other mode expects View elements.
 */
package app.player.ui2;

import android.view.View;

import java.util.ArrayList;

public final class FocusRequestRunnable implements Runnable {
    public final int mode;
    public final ArrayList views;
    public final int position;

    public FocusRequestRunnable(ArrayList views, int position, int mode) {
        this.mode = mode;
        this.views = views;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                // getOrNull returns null for a negative or out-of-range position, so a stale index
                // leaves focus unchanged instead of throwing.
                ItemViewHolder holder = (ItemViewHolder) kotlin.collections.CollectionsKt.getOrNull(views, position);
                if (holder != null) {
                    View root = holder.root;
                    if (root != null) {
                        root.requestFocus();
                    }
                }
                break;
            }
            default: {
                View view = (View) kotlin.collections.CollectionsKt.getOrNull(views, position);
                if (view != null) {
                    view.requestFocus();
                }
                break;
            }
        }
    }
}
