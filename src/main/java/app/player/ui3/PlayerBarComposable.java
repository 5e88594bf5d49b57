/*
 * Stateless composable body, shared through INSTANCE, that shows one string resource as text.
 */
package app.player.ui3;

import B4.SuspendAction;
import L.Composer;
import e3.BitmapUtils;
import I.ComposeText;
import o4.Unit;

public final class PlayerBarComposable implements SuspendAction {
   public static final PlayerBarComposable INSTANCE = new PlayerBarComposable();

   @Override
   public final Object invoke(Object composerArg, Object changedArg) {
      Composer composer = (Composer)composerArg;
      // Skip recomposition when nothing changed
      if ((((Number)changedArg).intValue() & 3) == 2 && composer.canSkip()) {
         composer.skipGroup();
      } else {
         // When the group cannot be skipped, the label is looked up through the composer on each
         // such call and passed straight to Text.
         String label = BitmapUtils.stringResource(2131559035, composer);
         ComposeText.Text(label, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
      }

      return Unit.INSTANCE;
   }
}
