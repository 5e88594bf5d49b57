/*
 * Restart callback that stores one call's eight arguments and its changed mask. When Compose
 * invokes it with a Composer, it calls android.support.v4.media.session.b_2.e with those values
 * and a mask whose bit 0 is set by updateChangedFlags.
 */
package app.player.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ShareActionInvoker implements Function2 {
    public final String $text;
    public final String $description;
    public final String $context;
    public final ChannelKind $event;
    public final String $label;
    public final boolean $isLive;
    public final Function0 $onClick;
    public final Function0 $onLongClick;
    public final int $$changed;


    /**
     * Only a changed mask is captured, so unlike several sibling callbacks there is no default
     * mask to pass on.
     */
    public ShareActionInvoker(String text, String description, String context, ChannelKind event, String label, boolean isLive, Function0 onClick, Function0 onLongClick, int changed) {
        this.$text = text;
        this.$description = description;
        this.$context = context;
        this.$event = event;
        this.$label = label;
        this.$isLive = isLive;
        this.$onClick = onClick;
        this.$onLongClick = onLongClick;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        int i = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        android.support.v4.media.session.b_2.e(this.$text, this.$description, this.$context, this.$event, this.$label, this.$isLive, this.$onClick, this.$onLongClick, composer, i);
        return Unit.INSTANCE;
    }
}
