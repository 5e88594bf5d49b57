/*
 * Action that always bumps one counter through setCounter and, only when watch-next is enabled,
 * refreshes playback with the index one past a second counter. The two counters are separate
 * holders. The first rises on every run, whether or not a refresh follows.
 */
package app.player.ui3;

import B4.ActionCallback;
import L.StateListHolder;
import L.MutableState2;
import app.playback.StreamPlayer;
import D4.AppContextHelper;
import o4.Unit;

public final class ReloadAction implements ActionCallback {
   public final MutableState2 $error$delegate;
   public final MutableState2 $pendingUrl$delegate;
   public final StateListHolder $playPause$delegate;
   public final MutableState2 $streamUrl$delegate;
   public final boolean $watchNextEnabled;
   public final StreamPlayer playerState;
   public final boolean refresh;
   public final StateListHolder refreshCounter;
   public final String url;

   public ReloadAction(StateListHolder playPause, boolean watchNextEnabled, StateListHolder refreshCounter, boolean refresh, String url, MutableState2 streamUrl, StreamPlayer player, MutableState2 pendingUrl, MutableState2 error) {
      this.$playPause$delegate = playPause;
      this.$watchNextEnabled = watchNextEnabled;
      this.refreshCounter = refreshCounter;
      this.refresh = refresh;
      this.url = url;
      this.$streamUrl$delegate = streamUrl;
      this.playerState = player;
      this.$pendingUrl$delegate = pendingUrl;
      this.$error$delegate = error;
   }

   @Override
   public final Object run() {
      StateListHolder counter = this.$playPause$delegate;
      // setCounter is given the already incremented value along with the holder.
      AppContextHelper.setCounter(counter, counter.get() + 1);
      if (this.$watchNextEnabled) {
         counter = this.refreshCounter;
         // The refresh counter is read at run time, so a counter at 2 passes 3, and the same
         // holder is handed to refreshPlayback.
         AppContextHelper.refreshPlayback(this.refresh, this.url, counter, this.$streamUrl$delegate, this.playerState, this.$pendingUrl$delegate, this.$error$delegate, counter.get() + 1);
      }

      return Unit.INSTANCE;
   }
}
