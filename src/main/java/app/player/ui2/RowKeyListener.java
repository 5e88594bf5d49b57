/*
 * In modes 0 and 1, consumes key-down events for the owner's keys and lets key-up events pass. The
 * remaining mode answers every event from the controller's pendingFocus flag. owner must match the
 * mode or the cast throws when a key arrives.
 */
package app.player.ui2;

import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.focus.DpadFocusController;
import app.navigation.PlayerHolder;
import app.playback.StreamPlayer;
import app.player.ui4.RecordingsView;
import app.player.ui4.RunnableAction;

/**
 * Key handling by mode: 0 serves a BrowseFragment row, 1 the RecordingsView tabs, and any other
 * value a DpadFocusController.
 */
public final class RowKeyListener implements View.OnKeyListener {
    public final int mode;
    public final Object owner;

    public RowKeyListener(int mode, Object owner) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        switch (mode) {
            case 0: {
                int action = event.getAction();
                boolean handled = false;
                if (action == 0) {
                    if (keyCode != 21) {
                        // Keycodes 23 and 66 are D-pad center and Enter, while 21 (D-pad left)
                        // scrolls the fragment to its selection instead.
                        if (keyCode != 23 && keyCode != 66) {
                            return handled;
                        }
                        StreamPlayer player = PlayerHolder.player;
                        if (player != null) {
                            player.retryByViewer();
                        }
                    } else {
                        ((BrowseFragment) owner).scrollToSelected();
                    }
                    // Center or Enter is consumed even when no player is set.
                    handled = true;
                }
                return handled;
            }
            case 1: {
                int action = event.getAction();
                boolean handled = false;
                if (action == 0) {
                    RecordingsView recordings = (RecordingsView) owner;
                    if (keyCode != 20) {
                        if (keyCode != 21) {
                            return handled;
                        }
                        recordings.updateTabSelection();
                    } else {
                        // Down (20) resets the content list to its top and posts RunnableAction,
                        // so it runs on a later main-thread pass after the scroll request; left
                        // (21) updates the tab selection.
                        RecyclerView list = recordings.contentList;
                        list.scrollToPosition(0);
                        list.post(new RunnableAction(recordings, 1));
                    }
                    handled = true;
                }
                return handled;
            }
        }
        DpadFocusController dPadController = (DpadFocusController) owner;
        // Both key-down and key-up are consumed while pendingFocus is true, and passed on while it
        // is false.
        return dPadController.pendingFocus;
    }
}
