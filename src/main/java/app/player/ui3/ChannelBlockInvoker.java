/*
 * Restart callback for a composable: it keeps the arguments of one PlayerMenus.episodeItem call
 * and repeats that call with the same arguments when Compose invokes it with a Composer.
 */
package app.player.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import com.ixtato.player.data.MediaRef;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ChannelBlockInvoker implements Function2 {
    public final MediaRef $channel;
    public final int $$changed;
    public final boolean $isLive;
    public final c0.p_2 $modifier;
    public final Function0 $onClick;


    public ChannelBlockInvoker(MediaRef channel, boolean isLive, c0.p_2 modifier, Function0 onClick, int changed) {
        this.$channel = channel;
        this.$isLive = isLive;
        this.$modifier = modifier;
        this.$onClick = onClick;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        // Setting bit 0 before updateChangedFlags makes episodeItem run its body again instead of
        // skipping. The boxed Integer argument is only type-checked, and the stored mask is used
        // in its place.
        int i = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        PlayerMenus.episodeItem(this.$channel, this.$isLive, this.$modifier, this.$onClick, composer, i);
        return Unit.INSTANCE;
    }
}
