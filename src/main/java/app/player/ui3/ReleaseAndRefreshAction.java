/*
 * Action that marks a refresh on the throttle, resets the watch-next counter to -1, and refreshes
 * playback using the counter's old value as the index. Unlike the conditional refresh actions, it
 * checks no enabled flag and does not add one to the index.
 */
package app.player.ui3;

import B4.ActionCallback;
import com.ixtato.player.data.RefreshThrottle;
import L.StateListHolder;
import L.MutableState2;
import app.playback.StreamPlayer;
import D4.AppContextHelper;
import o4.Unit;

public final class ReleaseAndRefreshAction implements ActionCallback {
   public final MutableState2 $errorMessage$delegate;
   public final MutableState2 $pendingSubtitleUrl$delegate;
   public final MutableState2 $streamUrl$delegate;
   public final StateListHolder $watchNext$delegate;
   public final StreamPlayer playerState;
   public final boolean refresh;
   public final StateListHolder refreshCounter;
   public final RefreshThrottle refreshThrottle;
   public final String url;

   public ReleaseAndRefreshAction(RefreshThrottle refreshThrottle, StateListHolder watchNext, boolean refresh, String url, StateListHolder refreshCounter, MutableState2 streamUrl, StreamPlayer player, MutableState2 pendingSubtitleUrl, MutableState2 errorMessage) {
      this.refreshThrottle = refreshThrottle;
      this.$watchNext$delegate = watchNext;
      this.refresh = refresh;
      this.url = url;
      this.refreshCounter = refreshCounter;
      this.$streamUrl$delegate = streamUrl;
      this.playerState = player;
      this.$pendingSubtitleUrl$delegate = pendingSubtitleUrl;
      this.$errorMessage$delegate = errorMessage;
   }

   @Override
   public final Object run() {
      this.refreshThrottle.markRefreshed();
      StateListHolder watchNext = this.$watchNext$delegate;
      // The old value has to be read before the reset, or -1 would always be passed. Example: a
      // counter at 5 becomes -1, and refreshPlayback receives 5.
      int previous = watchNext.get();
      watchNext.set(-1);
      AppContextHelper.refreshPlayback(this.refresh, this.url, this.refreshCounter, this.$streamUrl$delegate, this.playerState, this.$pendingSubtitleUrl$delegate, this.$errorMessage$delegate, previous);
      return Unit.INSTANCE;
   }
}
