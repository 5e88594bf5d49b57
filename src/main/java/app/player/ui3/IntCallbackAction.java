/*
 * Deferred call that boxes a captured int and passes it to a captured consumer each time it runs,
 * returning Unit.
 */
package app.player.ui3;

import B4.ActionCallback;
import B4.Consumer;
import o4.Unit;

public final class IntCallbackAction implements ActionCallback {
   public final Consumer callback;
   public final int value;

   public IntCallbackAction(int value, Consumer callback) {
      this.callback = callback;
      this.value = value;
   }

   @Override
   public final Object run() {
      this.callback.invoke(Integer.valueOf(this.value));
      return Unit.INSTANCE;
   }
}
