/*
 * The Runnable behind the hero's scroll-and-focus steps. Kind 0 finds the content row at
 * rowPosition in the hero's row list, clamps the wanted column to that row's cards, scrolls there
 * and posts a FocusItemRunnable. If the row is not laid out yet, it schedules a
 * RetryScrollRunnable. Kind 1 and any other kind call the hero's four-argument focusItem with the
 * column lowered by one.
 */
package app.home;

import androidx.recyclerview.widget.RecyclerView;

import app.util.PlayerUtils;

import java.util.List;

public final class SourceHolder implements Runnable {
    public final int kind;
    public final HomeHeroView hero;
    public final int rowPosition;
    public final int retries;
    public final int rowIndex;
    public final int column;

    public SourceHolder(HomeHeroView homeHeroView, int n, int n2, int n3, int n4, int n5) {
        this.kind = n5;
        this.hero = homeHeroView;
        this.rowPosition = n;
        this.retries = n2;
        this.rowIndex = n3;
        this.column = n4;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                Object object = this.hero.rowList.findViewHolderForAdapterPosition(this.rowPosition);
                // Any other holder type at that position counts as not laid out and takes the
                // retry path.
                ContentRowHolder contentRowHolder = object instanceof ContentRowHolder ? (ContentRowHolder)object : null;
                int n = this.retries;
                int n2 = this.rowIndex;
                int n3 = this.column;
                if (contentRowHolder == null) {
                    // row not laid out yet: try again shortly while retries remain
                    if (n > 0) {
                        RetryScrollRunnable retryScrollRunnable = new RetryScrollRunnable(this.hero, n2, n3, n, 0);
                        // 40 ms later the retry calls scrollToRow with the same row and column and
                        // one fewer retry.
                        this.hero.rowList.postDelayed(retryScrollRunnable, 40L);
                    }
                    return;
                }
                List list = ((HomeRowUi) this.hero.items.get(n2)).getCards();
                // An empty row has no item to focus, so the request ends here with no retry.
                if (list.isEmpty()) {
                    return;
                }
                // The column is clamped into 0 to size-1: with 4 cards, column 9 becomes 3 and
                // column -2 becomes 0.
                int n4 = PlayerUtils.coerceInInt(n3, 0, list.size() - 1);
                RecyclerView recyclerView = contentRowHolder.recyclerView;
                recyclerView.scrollToPosition(n4);
                // Posting waits until the scroll has been laid out. The current retries count goes
                // along undecremented, so the item search has the same remaining budget.
                recyclerView.post(new FocusItemRunnable(contentRowHolder, n4, n, this.hero, n2));
                return;
            }
            case 1: {
                int n = this.column - 1;
                this.hero.focusItem(this.rowPosition, this.retries, this.rowIndex, n);
                return;
            }
            default: {
                int n = this.column - 1;
                this.hero.focusItem(this.rowPosition, this.retries, this.rowIndex, n);
                return;
            }
        }
    }
}
