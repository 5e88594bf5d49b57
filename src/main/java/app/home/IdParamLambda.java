/*
 * Defers one single-string composable, chosen by kind, until it is invoked with a Composer; the
 * string and flags are fixed at construction.
 */
package app.home;

import app.player.ui3.PlayerMenus;
import app.ui3.BadgeKt;
import app.ui3.ComponentsKt;
import base.Unit;
import callback.SuspendAction;
import compose.Composer;
import compose.ComposerUtils;
import widgets.ButtonComposable;

public final class IdParamLambda implements SuspendAction {
    public final int kind;
    public final String id;
    public final int flags;

    public IdParamLambda(String id, int flags, int kind) {
        this.kind = kind;
        this.id = id;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        Composer c = (Composer) composer;
        // Kind 0 gives a text button, 1 a caption, 2 an upper-case label, 3 and 4 both errorText,
        // and any other value a badge label.
        switch(kind) {
            case 0:
                // Each branch sets the lowest flag bit first, so flags 0 reach the call as
                // updateChangedFlags(1).
                ButtonComposable.textButton(this.id, c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                PlayerMenus.captionText(this.id, c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 2:
                PlayerMenus.upperCaseLabel(this.id, c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 3:
                ComponentsKt.errorText(this.id, c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 4:
                ComponentsKt.errorText(this.id, c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                BadgeKt.BadgeLabel(this.id, c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
