/*
 * Restart callback that captures one call to AppContextHelper.startPlayback and repeats it with a
 * given Composer. updateChangedFlags sets bit 0 of the changed mask to force the body to run
 * again, and the default mask is passed on unchanged.
 */
package app.player.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.common.AppContextHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PlaybackStarter implements Function2 {
    public final String $title;
    public final k0.e_2 $extraActions;
    public final int $$changed;
    public final boolean $isLive;
    public final boolean $enabled;
    public final c0.p_2 $modifier;
    public final long $position;
    public final Function0 $onClick;
    public final int $$default;


    /**
     * The constructor order differs from the field order: extraActions comes first here, and the
     * masks come last, as they do in the target call.
     */
    public PlaybackStarter(k0.e_2 extraActions, String title, boolean isLive, boolean enabled, long position, c0.p_2 modifier, Function0 onClick, int changed, int defaults) {
        this.$extraActions = extraActions;
        this.$title = title;
        this.$isLive = isLive;
        this.$enabled = enabled;
        this.$position = position;
        this.$modifier = modifier;
        this.$onClick = onClick;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        int i = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        // The Composer and both masks go after the seven captured values, which matches the order
        // the target takes.
        AppContextHelper.startPlayback(this.$extraActions, this.$title, this.$isLive, this.$enabled, this.$position, this.$modifier, this.$onClick, composer, i, this.$$default);
        return Unit.INSTANCE;
    }
}
