/*
 * Restart callback for PlayerMenus.sectionHeader. It keeps the text, the animate flag and both
 * masks, and repeats the call with a given Composer, forcing bit 0 of the changed mask and passing
 * the default mask as it is.
 */
package app.player.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextBlockInvoker implements Function2 {
    public final String $text;
    public final boolean $animate;
    public final int $$changed;
    public final int $$default;

    /**
     * The masks come first in the constructor but last in the call.
     */
    public TextBlockInvoker(int changed, int defaults, String text, boolean animate) {
        this.$text = text;
        this.$animate = animate;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        int i = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        PlayerMenus.sectionHeader(this.$text, this.$animate, composer, i, this.$$default);
        return Unit.INSTANCE;
    }
}
