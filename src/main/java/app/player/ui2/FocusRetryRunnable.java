/*
 * Keeps trying to focus the channel-list row at position until its view holder exists, alternating
 * between two modes. Mode 0 focuses the row if it is bound, or else posts mode 1 after 30 ms. Mode
 * 1 focuses the row, or else scrolls to it and posts mode 0 with one retry fewer.
 */
package app.player.ui2;

import androidx.recyclerview.widget.RecyclerView;

public final class FocusRetryRunnable implements Runnable {
    public final int mode;
    public final BrowseFragment owner;
    public final int position;
    public final int retries;

    public FocusRetryRunnable(BrowseFragment owner, int position, int retries, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.position = position;
        this.retries = retries;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                BrowseFragment owner = this.owner;
                RecyclerView list = owner.getChannelList();
                int position = this.position;
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                } else {
                    int retries = this.retries;
                    // Only mode 0 checks the budget, so the chain ends here. For example, retries
                    // 2 gives mode 0 three attempts and two scrolls before it gives up.
                    if (retries > 0) {
                        FocusRetryRunnable retry = new FocusRetryRunnable(owner, position, retries, 1);
                        owner.getChannelList().postDelayed(retry, 30L);
                    }
                }
                break;
            }
            default: {
                int next = this.retries - 1;
                BrowseFragment owner = this.owner;
                RecyclerView list = owner.getChannelList();
                int position = this.position;
                RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.itemView.requestFocus();
                } else {
                    // scroll the row into view, then try focusing it again
                    list.scrollToPosition(position);
                    // Posted rather than checked immediately, because the layout for the scroll
                    // has not happened yet when scrollToPosition returns.
                    list.post(new FocusRetryRunnable(owner, position, next, 0));
                }
                break;
            }
        }
    }
}
