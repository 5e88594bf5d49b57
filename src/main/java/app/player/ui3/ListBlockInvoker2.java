/*
 * Restart callback shared by two list composables. Kind 0 repeats PlayerMenus.sourcePicker, and
 * any other kind repeats PlayerMenus.versionPicker. Both get the same items, selected id, two
 * callbacks and a changed mask with bit 0 forced on.
 */
package app.player.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListBlockInvoker2 implements Function2 {
    public final int kind;
    public final List $items;
    public final long $selectedId;
    public final Function1 $onClick;
    public final Function0 $onLongClick;
    public final int $$changed;

    /**
     * kind comes last in the constructor but picks the target. Both targets take the same
     * arguments in the same order, so the stored fields fit either call.
     */
    public ListBlockInvoker2(List items, long selectedId, Function1 onClick, Function0 onLongClick, int changed, int kind) {
        this.kind = kind;
        this.$items = items;
        this.$selectedId = selectedId;
        this.$onClick = onClick;
        this.$onLongClick = onLongClick;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        // The mask is computed once before the switch because both branches need the same value.
        int i = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        switch(this.kind) {
            case 0:
                PlayerMenus.sourcePicker(this.$items, this.$selectedId, this.$onClick, this.$onLongClick, composer, i);
                break;
            default:
                PlayerMenus.versionPicker(this.$items, this.$selectedId, this.$onClick, this.$onLongClick, composer, i);
                break;
        }
        return Unit.INSTANCE;
    }
}
