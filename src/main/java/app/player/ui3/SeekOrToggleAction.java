package app.player.ui3;

import B4.ActionCallback;
import app.playback.StreamPlayer;
import L.StateListHolder;
import A1.ValuesBuilder;
import D4.AppContextHelper;
import o4.Unit;

/**
 * Action for the transport keys. Kind 0 seeks back 10 s, kind 2 seeks forward 10 s, and any other
 * kind toggles between play and pause.
 */
public final class SeekOrToggleAction implements ActionCallback {
   public final StateListHolder $playPause$delegate;
   public final int kind;
   public final StreamPlayer playerState;

   public SeekOrToggleAction(StreamPlayer player, StateListHolder playPause, int kind) {
      this.kind = kind;
      this.playerState = player;
      this.$playPause$delegate = playPause;
   }

   @Override
   public final Object run() {
      StateListHolder counter;
      ValuesBuilder player;
      switch(this.kind) {
      case 0:
         counter = this.$playPause$delegate;
         // Every branch bumps the playPause counter before acting on the player.
         AppContextHelper.setCounter(counter, counter.get() + 1);
         this.playerState.seekBy(-10000L);
         return Unit.INSTANCE;
      case 1:
         counter = this.$playPause$delegate;
         AppContextHelper.setCounter(counter, counter.get() + 1);
         player = this.playerState.player;
         // The toggle reads the current paused state, so a paused player resumes and a playing one
         // pauses.
         if (player.isPaused()) {
            player.play();
         } else {
            player.pause();
         }

         return Unit.INSTANCE;
      case 2:
         counter = this.$playPause$delegate;
         AppContextHelper.setCounter(counter, counter.get() + 1);
         this.playerState.seekBy(10000L);
         return Unit.INSTANCE;
      default:
         counter = this.$playPause$delegate;
         AppContextHelper.setCounter(counter, counter.get() + 1);
         player = this.playerState.player;
         if (player.isPaused()) {
            player.play();
         } else {
            player.pause();
         }

         return Unit.INSTANCE;
      }
   }
}
