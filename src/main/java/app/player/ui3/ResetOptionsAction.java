/*
 * Action that hands four captured state holders to resetOptions and then clears a second
 * watch-next-open flag through setFlag. The reset runs first, so the separate flag is cleared
 * after resetOptions returns.
 */
package app.player.ui3;

import B4.ActionCallback;
import L.StateListHolder;
import L.MutableState2;
import D4.AppContextHelper;
import o4.Unit;

public final class ResetOptionsAction implements ActionCallback {
   public final StateListHolder $playPause$delegate;
   public final MutableState2 $recordingsOpen$delegate;
   public final MutableState2 $resume$delegate;
   public final MutableState2 $watchNextOpen$delegate;
   /**
    * A separate holder from the one passed to resetOptions; here only setFlag touches it.
    */
   public final MutableState2 $watchNextOpen$delegate$inlined;
   public final boolean refresh;

   public ResetOptionsAction(boolean refresh, StateListHolder playPause, MutableState2 watchNextOpen, MutableState2 recordingsOpen, MutableState2 resume, MutableState2 watchNextOpenInlined) {
      this.refresh = refresh;
      this.$playPause$delegate = playPause;
      this.$watchNextOpen$delegate = watchNextOpen;
      this.$recordingsOpen$delegate = recordingsOpen;
      this.$resume$delegate = resume;
      this.$watchNextOpen$delegate$inlined = watchNextOpenInlined;
   }

   @Override
   public final Object run() {
      AppContextHelper.resetOptions(this.refresh, this.$playPause$delegate, this.$watchNextOpen$delegate, this.$recordingsOpen$delegate, this.$resume$delegate);
      AppContextHelper.setFlag(this.$watchNextOpen$delegate$inlined, false);
      return Unit.INSTANCE;
   }
}
