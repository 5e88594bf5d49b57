/*
 * Consumer that limits an incoming Long offset to the range -10000 to 10000 and stores the result
 * in a Clock state. Every kind takes the same path. For example, 25000 becomes 10000, while -3000
 * stays -3000.
 */
package app.player.ui3;

import B4.Consumer;
import L.Clock;
import app.util.PlayerUtils;
import o4.Unit;

public final class SeekClampedCallback implements Consumer {
   public final Clock positionState;
   public final int value$inlined;

   public SeekClampedCallback(Clock positionState, int kind) {
      this.value$inlined = kind;
      this.positionState = positionState;
   }

   @Override
   public final Object invoke(Object arg) {
      Long offset = (Long)arg;
      switch(this.value$inlined) {
      case 0:
         // Keep the offset within ten seconds either way
         long clamped = PlayerUtils.coerceInLong(offset, -10000L, 10000L);
         this.positionState.set(clamped);
         return Unit.INSTANCE;
      default:
         clamped = PlayerUtils.coerceInLong(offset, -10000L, 10000L);
         this.positionState.set(clamped);
         return Unit.INSTANCE;
      }
   }
}
