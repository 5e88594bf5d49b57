/*
 * Restart callback for PlayerMenus.trackSelectionDialog. It captures every argument of one call,
 * including the changed and default masks, and repeats the call with those values when Compose
 * invokes it with a Composer. This lets Compose rerun only this composable without recomposing its
 * caller. Lists and callbacks are held by reference, so the repeated call sees their current
 * contents.
 */
package app.player.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ListBlockInvoker implements Function2 {
    public final List $names;
    public final List $ids;
    public final int $selectedIndex;
    public final long $durationMs;
    public final long $positionMs;
    public final Function1 $onSetPrimaryVolume;
    public final Function1 $onSelectTrack;
    public final Function0 $onSeekTo;
    public final Function1 $onNext;
    public final Function1 $onToggle;
    public final Function1 $onPrevious;
    public final Function0 $onToggleCaptions;
    public final List $prefixes;
    public final long $durationValue;
    public final Function1 $onClose;
    public final int $$changed;
    public final int $$default;


    /**
     * Arguments are stored in the order trackSelectionDialog takes them. The two trailing ints are
     * the changed and default masks, not dialog values.
     */
    public ListBlockInvoker(List names, List ids, int selectedIndex, long durationMs, long positionMs, Function1 onSetPrimaryVolume, Function1 onSelectTrack, Function0 onSeekTo, Function1 onNext, Function1 onToggle, Function1 onPrevious, Function0 onToggleCaptions, List prefixes, long durationValue, Function1 onClose, int changed, int defaults) {
        this.$names = names;
        this.$ids = ids;
        this.$selectedIndex = selectedIndex;
        this.$durationMs = durationMs;
        this.$positionMs = positionMs;
        this.$onSetPrimaryVolume = onSetPrimaryVolume;
        this.$onSelectTrack = onSelectTrack;
        this.$onSeekTo = onSeekTo;
        this.$onNext = onNext;
        this.$onToggle = onToggle;
        this.$onPrevious = onPrevious;
        this.$onToggleCaptions = onToggleCaptions;
        this.$prefixes = prefixes;
        this.$durationValue = durationValue;
        this.$onClose = onClose;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The boxed Integer argument is only type-checked; the stored masks take its place.
        Composer composer = (Composer) p1;
        ((Integer) p2).getClass();
        // Only the changed mask gets bit 0, which forces the restart. The defaults mask is passed
        // as it is, so parameters left at their defaults stay defaulted.
        int i = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        int i2 = this.$$default;
        // The Composer given to invoke is passed through, so the dialog recomposes within the
        // scope that called this callback.
        PlayerMenus.trackSelectionDialog(this.$names, this.$ids, this.$selectedIndex, this.$durationMs, this.$positionMs, this.$onSetPrimaryVolume, this.$onSelectTrack, this.$onSeekTo, this.$onNext, this.$onToggle, this.$onPrevious, this.$onToggleCaptions, this.$prefixes, this.$durationValue, this.$onClose, composer, i, i2);
        return Unit.INSTANCE;
    }
}
