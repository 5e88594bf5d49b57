/*
 * Recompose callback that re-invokes the PlayerContent composable with the captured label,
 * description and two callbacks. Both kinds make the same call. The cast of the changed argument
 * only checks that it is an Integer.
 */
package app.player.ui3;

import B4.ActionCallback;
import B4.SuspendAction;
import L.Composer;
import L.ComposerUtils;
import D4.AppContextHelper;
import o4.Unit;

public final class PlayerContentComposable implements SuspendAction {
   public final ActionCallback $callback;
   public final int $changed;
   public final String $description;
   public final String $label;
   public final ActionCallback $onExit;
   public final int kind;

   public PlayerContentComposable(int changed, int kind, ActionCallback callback, ActionCallback onExit, String label, String description) {
      this.kind = kind;
      this.$label = label;
      this.$description = description;
      this.$callback = callback;
      this.$onExit = onExit;
      this.$changed = changed;
   }

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer;
      int flags;
      switch(this.kind) {
      case 0:
         composer = (Composer)composerArg;
         ((Integer)changedArg).getClass();
         // The captured changed bits are ORed with 1 and passed through updateChangedFlags. The
         // restarted call therefore gets flags derived from the captured value, not from the value
         // passed to invoke.
         flags = ComposerUtils.updateChangedFlags(this.$changed | 1);
         AppContextHelper.PlayerContent(this.$label, this.$description, this.$callback, this.$onExit, composer, flags);
         return Unit.INSTANCE;
      default:
         composer = (Composer)composerArg;
         ((Integer)changedArg).getClass();
         flags = ComposerUtils.updateChangedFlags(this.$changed | 1);
         AppContextHelper.PlayerContent(this.$label, this.$description, this.$callback, this.$onExit, composer, flags);
         return Unit.INSTANCE;
      }
   }
}
