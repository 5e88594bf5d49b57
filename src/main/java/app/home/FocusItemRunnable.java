/*
 * Focuses one column of a content row once the row's RecyclerView has bound that item. If the item
 * is not bound yet, it schedules a RetryScrollRunnable of kind 1, which calls the hero's
 * scrollToRow again with one fewer retry.
 */
package app.home;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusItemRunnable implements Runnable {
    public final ContentRowHolder contentRow;
    public final int column;
    public final int retries;
    public final HomeHeroView hero;
    public final int rowIndex;

    public FocusItemRunnable(ContentRowHolder contentRowHolder, int n, int n2, HomeHeroView homeHeroView, int n3) {
        this.contentRow = contentRowHolder;
        this.column = n;
        this.retries = n2;
        this.hero = homeHeroView;
        this.rowIndex = n3;
    }

    @Override
    public final void run() {
        ContentRowHolder contentRowHolder = this.contentRow;
        Object object = contentRowHolder.recyclerView;
        int n = this.column;
        // This is null while no view is bound at that adapter position, for example right after
        // scrollToPosition and before the next layout pass.
        object = ((RecyclerView)object).findViewHolderForAdapterPosition(n);
        if (object != null) {
            ((RecyclerView.ViewHolder)object).itemView.requestFocus();
        } else {
            int n2 = this.retries;
            // item not bound yet: try again shortly while retries remain
            if (n2 > 0) {
                RetryScrollRunnable retryScrollRunnable = new RetryScrollRunnable(this.hero, this.rowIndex, n, n2, 1);
                // The retry fires 40 ms later. It passes the current retries to
                // RetryScrollRunnable, which hands retries minus one to scrollToRow, so a start of
                // 3 reaches scrollToRow as 2.
                contentRowHolder.recyclerView.postDelayed(retryScrollRunnable, 40L);
            }
        }
    }
}
