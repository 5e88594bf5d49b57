/*
 * Task posted for a RecordingsView: mode 0 focuses the recordings tab in the sidebar, and any
 * other mode focuses the first row of the content list.
 */
package app.player.ui4;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

public final class RunnableAction implements Runnable {
    // Selects which action this instance performs
    public final int mode;
    public final RecordingsView owner;

    public RunnableAction(RecordingsView recordingsView, int mode) {
        this.mode = mode;
        this.owner = recordingsView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                this.owner.sidebar.focusTab("RECORDINGS");
                return;
            default:
                {
                    RecordingsView recordingsView = this.owner;
                    // findViewHolderForAdapterPosition returns null while row 0 is not laid out,
                    // for example just after a scroll that has not been drawn yet.
                    RecyclerView.ViewHolder holder = recordingsView.contentList.findViewHolderForAdapterPosition(0);
                    View target;
                    // Fall back to the list itself when the first item has no view yet
                    if (holder == null || (target = holder.itemView) == null) {
                        target = recordingsView.contentList;
                    }
                    target.requestFocus();
                    return;
                }
        }
    }
}
