/*
 * Small action whose kind decides the single write it makes to one captured state holder. Kinds 0,
 * 7 and 10 flip a boolean, 1 and 11 write false, and 9 writes true. Kinds 4, 5 and 6 select
 * "aspect", "speed" or "sleep". All the rest, default included, clear the holder to null.
 */
package app.player.ui3;

import B4.ActionCallback;
import L.MutableState2;
import D4.AppContextHelper;
import app.ui3.ReplayUi;
import o4.Unit;
import java.text.SimpleDateFormat;

public final class ToggleOptionAction implements ActionCallback {
   public final int kind;
   public final MutableState2 state;

   public ToggleOptionAction(MutableState2 state, int kind) {
      this.kind = kind;
      this.state = state;
   }

   @Override
   public final Object run() {
      Unit unit = Unit.INSTANCE;
      MutableState2 target;
      switch(this.kind) {
      case 0:
         target = this.state;
         // Kind 0 reads through isFlagSet and XORs the result with true, so true becomes false and
         // false becomes true.
         target.setValue(AppContextHelper.isFlagSet(target) ^ true);
         return unit;
      case 1:
         this.state.setValue(false);
         return unit;
      case 2:
         this.state.setValue((Object)null);
         return unit;
      case 3:
         this.state.setValue((Object)null);
         return unit;
      case 4:
         this.state.setValue("aspect");
         return unit;
      case 5:
         this.state.setValue("speed");
         return unit;
      case 6:
         this.state.setValue("sleep");
         return unit;
      case 7:
         target = this.state;
         // Kinds 7 and 10 compare the unboxed value with false, so the stored value must be a
         // non-null Boolean or unboxing throws.
         target.setValue((Object)((Boolean)target.getValue() == false));
         return unit;
      case 8:
         this.state.setValue((Object)null);
         return unit;
      case 9:
         this.state.setValue(true);
         return unit;
      case 10:
         target = this.state;
         target.setValue((Object)((Boolean)target.getValue() == false));
         return unit;
      case 11:
         this.state.setValue(false);
         return unit;
      case 12:
         this.state.setValue((Object)null);
         return unit;
      case 13:
         this.state.setValue((Object)null);
         return unit;
      case 14:
         this.state.setValue((Object)null);
         return unit;
      default:
         SimpleDateFormat dateFormat = ReplayUi.dateFormat;
         this.state.setValue((Object)null);
         return unit;
      }
   }
}
