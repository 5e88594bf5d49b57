/*
 * Restart callback for SeriesEncoderBase.PlayerControls. It holds one call's eighteen arguments
 * plus the changed and default masks, and repeats the call when Compose invokes it with a
 * Composer. Only the changed mask has bit 0 set through updateChangedFlags, which makes the
 * controls run again instead of skipping. The default mask is passed on untouched, so defaulted
 * arguments stay defaulted.
 */
package app.player.ui3;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import app.ui.content.SeriesEncoderBase;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsBlockInvoker implements Function2 {
    public final boolean $captionsEnabled;
    public final int $nextCaptionIndex;
    public final Function1 $onSetPrimaryVolume;
    public final float $captionBackground;
    public final Function1 $onSetShowAll;
    public final int $selectedIndex;
    public final Function1 $onSelectTrack;
    public final Function0 $onSeekTo;
    public final Function0 $onNext;
    public final boolean $enabled;
    public final String $title;
    public final Function0 $onToggle;
    public final boolean $showMenu;
    public final boolean $showEpg;
    public final Function0 $onToggleCaptions;
    public final boolean $pipSupported;
    public final Function0 $onTogglePip;
    public final Function0 $onGoToEpg;
    public final int $$changed;
    public final int $$default;


    /**
     * Arguments arrive in the order PlayerControls takes them, and invoke passes the fields by
     * position. Keep the two in step, because swapping two Function0 or two boolean fields would
     * still compile.
     */
    public SettingsBlockInvoker(boolean captionsEnabled, int nextCaptionIndex, Function1 onSetPrimaryVolume, float captionBackground, Function1 onSetShowAll, int selectedIndex, Function1 onSelectTrack, Function0 onSeekTo, Function0 onNext, boolean enabled, String title, Function0 onToggle, boolean showMenu, boolean showEpg, Function0 onToggleCaptions, boolean pipSupported, Function0 onTogglePip, Function0 onGoToEpg, int changed, int defaults) {
        this.$captionsEnabled = captionsEnabled;
        this.$nextCaptionIndex = nextCaptionIndex;
        this.$onSetPrimaryVolume = onSetPrimaryVolume;
        this.$captionBackground = captionBackground;
        this.$onSetShowAll = onSetShowAll;
        this.$selectedIndex = selectedIndex;
        this.$onSelectTrack = onSelectTrack;
        this.$onSeekTo = onSeekTo;
        this.$onNext = onNext;
        this.$enabled = enabled;
        this.$title = title;
        this.$onToggle = onToggle;
        this.$showMenu = showMenu;
        this.$showEpg = showEpg;
        this.$onToggleCaptions = onToggleCaptions;
        this.$pipSupported = pipSupported;
        this.$onTogglePip = onTogglePip;
        this.$onGoToEpg = onGoToEpg;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // The boxed Integer argument is only unboxed; the stored masks take its place.
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        int i = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        int i2 = this.$$default;
        // All captured values are final, so each restart repeats identical arguments until a new
        // instance is built with new ones.
        SeriesEncoderBase.PlayerControls(this.$captionsEnabled, this.$nextCaptionIndex, this.$onSetPrimaryVolume, this.$captionBackground, this.$onSetShowAll, this.$selectedIndex, this.$onSelectTrack, this.$onSeekTo, this.$onNext, this.$enabled, this.$title, this.$onToggle, this.$showMenu, this.$showEpg, this.$onToggleCaptions, this.$pipSupported, this.$onTogglePip, this.$onGoToEpg, composer, i, i2);
        return Unit.INSTANCE;
    }
}
