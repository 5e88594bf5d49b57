/*
 * Click listener for a RecordingsView whose mode picks between opening the channel picker and an
 * action on the downloads tab.
 */
package app.player.ui4;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ClickAction implements View.OnClickListener {
    // Selects which action this instance performs
    public final int mode;
    public final RecordingsView owner;

    public ClickAction(RecordingsView recordingsView, int mode) {
        this.mode = mode;
        this.owner = recordingsView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                {
                    RecordingsView recordingsView = this.owner;
                    // Mode 0 opens the channel picker, launched in the view's scope.
                    BuildersKt.launch(recordingsView.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ChannelPickerCoroutineKt.showChannelPicker(recordingsView, continuation));
                    return;
                }
            default:
                {
                    RecordingsView recordingsView = this.owner;
                    // Any other mode: from another tab it switches to downloads; when downloads is
                    // already shown and has items, it scrolls to the top and then focuses the
                    // first row.
                    if (recordingsView.currentTab != FilterMode.DOWNLOADS) {
                        recordingsView.showDownloads();
                    } else if (!recordingsView.currentDownloads.isEmpty()) {
                        RecyclerView contentList = recordingsView.contentList;
                        contentList.scrollToPosition(0);
                        // Posted rather than run now so the first row can be laid out after the
                        // scroll; RunnableAction mode 1 focuses that row, or the list if it has no
                        // view yet.
                        contentList.post(new RunnableAction(recordingsView, 1));
                    }
                    return;
                }
        }
    }
}
