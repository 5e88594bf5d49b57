/*
 * Deferred call that hands a captured VersionInfo to a captured consumer when run.
 */
package app.player.ui3;

import B4.ActionCallback;
import B4.Consumer;
import com.ixtato.player.data.VersionInfo;
import o4.Unit;

public final class DataCallbackAction implements ActionCallback {
   public final Consumer callback;
   public final VersionInfo data;
   public final int kind;

   public DataCallbackAction(Consumer callback, VersionInfo data, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.data = data;
   }

   @Override
   public final Object run() {
      // Kind 0 and every other kind end in the same consumer call, so kind does not change the
      // outcome.
      switch(this.kind) {
      case 0:
         this.callback.invoke(this.data);
         return Unit.INSTANCE;
      default:
         this.callback.invoke(this.data);
         return Unit.INSTANCE;
      }
   }
}
