/*
 * Restart callback for PlayerMenus.trackItem. It keeps two strings, a long, an enabled flag, a
 * modifier, a click callback and the changed mask, and repeats the call with the Composer it is
 * given.
 */
package app.player.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class TitleBlockInvoker implements Function2 {
    public final String $description;
    public final String $text;
    public final int $$changed;
    public final boolean $enabled;
    public final long $index;
    public final c0.p_2 $modifier;
    public final Function0 $onClick;


    /**
     * The constructor takes text before description, matching the trackItem call, while the field
     * declarations list them the other way round.
     */
    public TitleBlockInvoker(String text, String description, long index, boolean enabled, c0.p_2 modifier, Function0 onClick, int changed) {
        this.$text = text;
        this.$description = description;
        this.$index = index;
        this.$enabled = enabled;
        this.$modifier = modifier;
        this.$onClick = onClick;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        int i = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        PlayerMenus.trackItem(this.$text, this.$description, this.$index, this.$enabled, this.$modifier, this.$onClick, composer, i);
        return Unit.INSTANCE;
    }
}
