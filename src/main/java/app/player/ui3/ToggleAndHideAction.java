/*
 * Consumer that takes an Integer index, refreshes playback with it, and then closes the subtitle
 * menu by setting its state to false. The index comes straight from the caller, not from a
 * counter. The captured play-pause holder is what refreshPlayback receives as its counter.
 */
package app.player.ui3;

import B4.Consumer;
import L.MutableState2;
import L.StateListHolder;
import app.playback.StreamPlayer;
import D4.AppContextHelper;
import o4.Unit;

public final class ToggleAndHideAction implements Consumer {
   public final MutableState2 $errorMessage$delegate;
   public final MutableState2 $pendingSubtitleUrl$delegate;
   public final StateListHolder $playPause$delegate;
   public final MutableState2 $streamUrl$delegate;
   public final MutableState2 $subtitleMenuOpen$delegate;
   public final boolean refresh;
   public final StreamPlayer playerState;
   public final String url;

   public ToggleAndHideAction(boolean refresh, String url, StateListHolder playPause, MutableState2 streamUrl, StreamPlayer player, MutableState2 pendingSubtitleUrl, MutableState2 errorMessage, MutableState2 subtitleMenuOpen) {
      this.refresh = refresh;
      this.url = url;
      this.$playPause$delegate = playPause;
      this.$streamUrl$delegate = streamUrl;
      this.playerState = player;
      this.$pendingSubtitleUrl$delegate = pendingSubtitleUrl;
      this.$errorMessage$delegate = errorMessage;
      this.$subtitleMenuOpen$delegate = subtitleMenuOpen;
   }

   @Override
   public final Object invoke(Object arg) {
      // Unboxing throws if the argument is null or not an Integer, before any state changes.
      int index = (Integer)arg;
      MutableState2 pendingSubtitleUrl = this.$pendingSubtitleUrl$delegate;
      MutableState2 errorMessage = this.$errorMessage$delegate;
      AppContextHelper.refreshPlayback(this.refresh, this.url, this.$playPause$delegate, this.$streamUrl$delegate, this.playerState, pendingSubtitleUrl, errorMessage, index);
      // The menu is closed only after the refresh call returns.
      arg = Boolean.valueOf(false);
      this.$subtitleMenuOpen$delegate.setValue(arg);
      return Unit.INSTANCE;
   }
}
