/*
 * Action that increments a counter and then asks stepSelection to move by one step. Kind 0 passes
 * +1, and any other kind passes -1. The enabled flag is not checked here but forwarded to
 * stepSelection, along with the URL, subtitle, error and watch-next holders and the refresh
 * counter.
 */
package app.player.ui3;

import B4.ActionCallback;
import L.StateListHolder;
import L.MutableState2;
import D4.AppContextHelper;
import o4.Unit;

public final class StepAction implements ActionCallback {
   public final MutableState2 $errorMessage$delegate;
   public final MutableState2 $pendingSubtitleUrl$delegate;
   public final StateListHolder $playPause$delegate;
   public final MutableState2 $streamUrl$delegate;
   /**
    * A MutableState2 here, whereas the refresh actions hold watch-next as a StateListHolder.
    */
   public final MutableState2 $watchNext$delegate;
   public final boolean $watchNextEnabled;
   public final int kind;
   public final StateListHolder refreshCounter;

   public StepAction(StateListHolder playPause, boolean watchNextEnabled, MutableState2 streamUrl, MutableState2 pendingSubtitleUrl, StateListHolder refreshCounter, MutableState2 watchNext, MutableState2 errorMessage, int kind) {
      this.kind = kind;
      this.$playPause$delegate = playPause;
      this.$watchNextEnabled = watchNextEnabled;
      this.$streamUrl$delegate = streamUrl;
      this.$pendingSubtitleUrl$delegate = pendingSubtitleUrl;
      this.refreshCounter = refreshCounter;
      this.$watchNext$delegate = watchNext;
      this.$errorMessage$delegate = errorMessage;
   }

   @Override
   public final Object run() {
      StateListHolder counter;
      switch(this.kind) {
      case 0:
         counter = this.$playPause$delegate;
         // On both branches the counter goes up by one before the step, so 4 becomes 5 whichever
         // direction is taken.
         AppContextHelper.setCounter(counter, counter.get() + 1);
         AppContextHelper.stepSelection(this.$watchNextEnabled, this.$streamUrl$delegate, this.$pendingSubtitleUrl$delegate, this.refreshCounter, this.$watchNext$delegate, this.$errorMessage$delegate, 1);
         return Unit.INSTANCE;
      default:
         counter = this.$playPause$delegate;
         AppContextHelper.setCounter(counter, counter.get() + 1);
         AppContextHelper.stepSelection(this.$watchNextEnabled, this.$streamUrl$delegate, this.$pendingSubtitleUrl$delegate, this.refreshCounter, this.$watchNext$delegate, this.$errorMessage$delegate, -1);
         return Unit.INSTANCE;
      }
   }
}
