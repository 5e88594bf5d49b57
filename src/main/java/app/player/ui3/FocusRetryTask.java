/*
 * Runnables that move focus to a category list row that may not be bound yet. Kind 0 tries to
 * focus the row. Kind 1 scrolls the list to the row and posts a kind-0 task with one fewer retry.
 * The two kinds alternate until the row is focused or the retries run out.
 */
package app.player.ui3;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusRetryTask implements Runnable {
    public final int kind;
    public final GuideView owner;
    public final int position;
    public final int retries;

    public FocusRetryTask(GuideView guideView, int i, int i2, int i3) {
        this.kind = i3;
        this.owner = guideView;
        this.position = i;
        this.retries = i2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch(this.kind) {
            // Kind 0 focuses the holder found at the position. If there is none and retries are left, it
            // posts a kind-1 task after 30 ms.
            case 0: {
                GuideView owner = this.owner;
                RecyclerView recyclerView = owner.categoryList;
                int position = this.position;
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                    break;
                } else if (this.retries > 0) {
                    // The retry count is passed on unchanged, because the kind-1 step is the one
                    // that lowers it.
                    FocusRetryTask retry = new FocusRetryTask(owner, position, this.retries, 1);
                    owner.categoryList.postDelayed(retry, 30L);
                    break;
                }
                break;
            }
            default: {
                GuideView guideView = this.owner;
                int target = this.position;
                // Starting from kind 0 with 3 retries, the chain makes at most four focus
                // attempts, with counts 3, 2, 1 and 0; after the last one no further task is
                // posted.
                int remaining = this.retries - 1;
                RecyclerView list = guideView.categoryList;
                // The scroll gives the list a chance to bind the row, and post delays the next
                // lookup to a later turn of the UI thread's message queue.
                list.scrollToPosition(target);
                FocusRetryTask retry = new FocusRetryTask(guideView, target, remaining, 0);
                list.post(retry);
                break;
            }
        }
    }
}
