/*
 * Action that sets the show-stats state to true and bumps the watch-next counter. When watch-next
 * is enabled, it also refreshes playback at the index one past the refresh counter. The two
 * counters are separate holders.
 */
package app.player.ui3;

import B4.ActionCallback;
import L.MutableState2;
import L.StateListHolder;
import app.playback.StreamPlayer;
import D4.AppContextHelper;
import o4.Unit;

public final class ToggleAndRefreshAction implements ActionCallback {
   public final MutableState2 $errorMessage$delegate;
   public final MutableState2 $pendingSubtitleUrl$delegate;
   public final MutableState2 $showStats$delegate;
   public final MutableState2 $streamUrl$delegate;
   public final StateListHolder $watchNext$delegate;
   public final boolean $watchNextEnabled;
   public final StreamPlayer playerState;
   public final boolean refresh;
   public final StateListHolder refreshCounter;
   public final String url;

   public ToggleAndRefreshAction(MutableState2 showStats, StateListHolder watchNext, boolean watchNextEnabled, StateListHolder refreshCounter, boolean refresh, String url, MutableState2 streamUrl, StreamPlayer player, MutableState2 pendingSubtitleUrl, MutableState2 errorMessage) {
      this.$showStats$delegate = showStats;
      this.$watchNext$delegate = watchNext;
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
      Boolean shown = Boolean.valueOf(true);
      // Written as true rather than toggled, so repeated runs leave it true.
      this.$showStats$delegate.setValue(shown);
      StateListHolder counter = this.$watchNext$delegate;
      // The watch-next counter rises on every run, even when the refresh below is skipped.
      AppContextHelper.setCounter(counter, counter.get() + 1);
      if (this.$watchNextEnabled) {
         counter = this.refreshCounter;
         // Example: a refresh counter at 7 passes index 8. The counter holder itself is also
         // handed over, and it is not incremented here.
         AppContextHelper.refreshPlayback(this.refresh, this.url, counter, this.$streamUrl$delegate, this.playerState, this.$pendingSubtitleUrl$delegate, this.$errorMessage$delegate, counter.get() + 1);
      }

      return Unit.INSTANCE;
   }
}
