/*
 * Click-style callback that refreshes playback with the captured URL and state holders, but only
 * when the watch-next flag captured at construction is true. The index passed along is one past
 * the counter's current value, so a counter at 3 yields 4. When the flag is false, run does
 * nothing and returns Unit.
 */
package app.player.ui3;

import B4.ActionCallback;
import L.MutableState2;
import L.StateListHolder;
import app.playback.StreamPlayer;
import D4.AppContextHelper;
import o4.Unit;

public final class ConditionalRefreshAction implements ActionCallback {
   public final MutableState2 $errorMessage$delegate;
   public final MutableState2 $pendingSubtitleUrl$delegate;
   public final MutableState2 $streamUrl$delegate;
   public final boolean $watchNextEnabled;
   public final StreamPlayer playerState;
   public final StateListHolder refreshCounter;
   public final boolean refresh;
   public final String url;

   public ConditionalRefreshAction(boolean watchNextEnabled, StateListHolder refreshCounter, boolean refresh, String url, MutableState2 streamUrl, StreamPlayer player, MutableState2 pendingSubtitleUrl, MutableState2 errorMessage) {
      this.$watchNextEnabled = watchNextEnabled;
      this.refreshCounter = refreshCounter;
      this.refresh = refresh;
      this.url = url;
      this.$streamUrl$delegate = streamUrl;
      this.playerState = player;
      this.$pendingSubtitleUrl$delegate = pendingSubtitleUrl;
      this.$errorMessage$delegate = errorMessage;
   }

   @Override
   public final Object run() {
      if (this.$watchNextEnabled) {
         StateListHolder counter = this.refreshCounter;
         // The counter is read at run time, not at construction, so each run uses the latest value
         // plus one.
         AppContextHelper.refreshPlayback(this.refresh, this.url, counter, this.$streamUrl$delegate, this.playerState, this.$pendingSubtitleUrl$delegate, this.$errorMessage$delegate, counter.get() + 1);
      }

      return Unit.INSTANCE;
   }
}
