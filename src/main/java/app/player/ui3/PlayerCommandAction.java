/*
 * Transport button handler whose kind picks the command. Kind 0 seeks back ten seconds, kind 2
 * seeks forward ten seconds, and kind 1 or any other kind toggles between play and pause. Every
 * branch first increments the shared int state, so the counter moves on each press whatever the
 * command.
 */
package app.player.ui3;

import androidx.compose.runtime.MutableIntState;
import androidx.media3.exoplayer.ExoPlayer;
import app.playback.StreamPlayer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PlayerCommandAction implements Function0<Unit> {
   public final MutableIntState $playPause$delegate;
   public final int kind;
   public final StreamPlayer playerState;

   public PlayerCommandAction(StreamPlayer player, MutableIntState playPause, int kind) {
      this.kind = kind;
      this.playerState = player;
      this.$playPause$delegate = playPause;
   }

   @Override
   public final Unit invoke() {
      MutableIntState counter;
      ExoPlayer player;
      switch(this.kind) {
      case 0:
         counter = this.$playPause$delegate;
         counter.setIntValue(counter.getIntValue() + 1);
         this.playerState.seekBy(-10000L);
         return Unit.INSTANCE;
      case 1:
         counter = this.$playPause$delegate;
         counter.setIntValue(counter.getIntValue() + 1);
         player = this.playerState.player;
         // The toggle keys off playWhenReady rather than on whether media is audibly playing, so a
         // buffering player that is set to play gets paused.
         if (!player.getPlayWhenReady()) {
            player.play();
         } else {
            player.pause();
         }

         return Unit.INSTANCE;
      case 2:
         counter = this.$playPause$delegate;
         counter.setIntValue(counter.getIntValue() + 1);
         this.playerState.seekBy(10000L);
         return Unit.INSTANCE;
      default:
         counter = this.$playPause$delegate;
         counter.setIntValue(counter.getIntValue() + 1);
         player = this.playerState.player;
         if (!player.getPlayWhenReady()) {
            player.play();
         } else {
            player.pause();
         }

         return Unit.INSTANCE;
      }
   }
}
