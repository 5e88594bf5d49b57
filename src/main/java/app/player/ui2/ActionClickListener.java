/*
 * Clicking the view makes the shared PlayerHolder player retry through retryByViewer; with no
 * player set, the click does nothing.
 */
package app.player.ui2;

import android.view.View;

import app.navigation.PlayerHolder;
import app.playback.StreamPlayer;

public final class ActionClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        StreamPlayer player = PlayerHolder.player;
        if (player != null) {
            player.retryByViewer();
        }
    }
}
