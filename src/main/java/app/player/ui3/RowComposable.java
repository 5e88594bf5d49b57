/*
 * Restart body for a row composable: given a composer, it calls RowContent again with the captured
 * index and modifier. The changed argument is only unboxed. The flags come from the captured value
 * ORed with 1 and run through updateChangedFlags.
 */
package app.player.ui3;

import B4.SuspendAction;
import L.Composer;
import L.ComposerUtils;
import D4.AppContextHelper;
import app.rx.Modifier;
import o4.Unit;

public final class RowComposable implements SuspendAction {
   public final int $changed;
   public final int $index;
   public final Modifier $modifier;

   public RowComposable(int index, int changed, Modifier modifier) {
      this.$index = index;
      this.$modifier = modifier;
      this.$changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      ((Integer)changedArg).intValue();
      int flags = ComposerUtils.updateChangedFlags(this.$changed | 1);
      AppContextHelper.RowContent(this.$index, flags, composer, this.$modifier);
      return Unit.INSTANCE;
   }
}
