/*
 * Deferred call that passes a captured TrackOption to a captured consumer. The 0 branch and the
 * default branch make the same call, so kind has no effect on the result.
 */
package app.player.ui3;

import B4.ActionCallback;
import B4.Consumer;
import app.playback.TrackOption;
import o4.Unit;

public final class StateCallbackAction implements ActionCallback {
   public final Consumer callback;
   public final int kind;
   public final TrackOption state;

   public StateCallbackAction(Consumer callback, TrackOption state, int kind) {
      this.kind = kind;
      this.callback = callback;
      this.state = state;
   }

   @Override
   public final Object run() {
      switch(this.kind) {
      case 0:
         this.callback.invoke(this.state);
         return Unit.INSTANCE;
      default:
         this.callback.invoke(this.state);
         return Unit.INSTANCE;
      }
   }
}
