/*
 * Action that increments a counter through setCounter and then marks the watch-next panel open.
 * Kinds 0 and 1 set the state to true directly, and any other kind does it through setFlag with
 * true.
 */
package app.player.ui3;

import B4.ActionCallback;
import L.StateListHolder;
import L.MutableState2;
import D4.AppContextHelper;
import o4.Unit;

public final class SetFlagAction implements ActionCallback {
   public final StateListHolder $playPause$delegate;
   public final MutableState2 $watchNextOpen$delegate;
   /**
    * Selects only how the open flag is written, not which holders are touched.
    */
   public final int kind;

   public SetFlagAction(StateListHolder playPause, MutableState2 watchNextOpen, int kind) {
      this.kind = kind;
      this.$playPause$delegate = playPause;
      this.$watchNextOpen$delegate = watchNextOpen;
   }

   @Override
   public final Object run() {
      switch(this.kind) {
      case 0:
         StateListHolder firstCounter = this.$playPause$delegate;
         // On every branch the counter is bumped before the open flag is written, so a counter at
         // 0 becomes 1 first.
         AppContextHelper.setCounter(firstCounter, firstCounter.get() + 1);
         Boolean firstOpen = Boolean.valueOf(true);
         this.$watchNextOpen$delegate.setValue(firstOpen);
         return Unit.INSTANCE;
      case 1:
         StateListHolder secondCounter = this.$playPause$delegate;
         AppContextHelper.setCounter(secondCounter, secondCounter.get() + 1);
         Boolean secondOpen = Boolean.valueOf(true);
         this.$watchNextOpen$delegate.setValue(secondOpen);
         return Unit.INSTANCE;
      default:
         StateListHolder counter = this.$playPause$delegate;
         AppContextHelper.setCounter(counter, counter.get() + 1);
         AppContextHelper.setFlag(this.$watchNextOpen$delegate, true);
         return Unit.INSTANCE;
      }
   }
}
