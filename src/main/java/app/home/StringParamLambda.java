/*
 * Defers a selectable text item, built from a label, a Consumer renderer and a click callback,
 * until it is invoked with a Composer.
 */
package app.home;

import app.support.AppHelpers;
import base.Unit;
import callback.ActionCallback;
import callback.Consumer;
import callback.SuspendAction;
import compose.Composer;
import compose.ComposerUtils;
import widgets.ButtonComposable;

public final class StringParamLambda implements SuspendAction {
    public final Consumer renderer;
    public final ActionCallback callback;
    public final int kind;
    public final String text;
    public final int flags;

    public StringParamLambda(String text, Consumer renderer, ActionCallback callback, int flags, int kind) {
        this.kind = kind;
        this.text = text;
        this.renderer = renderer;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Kind 0 draws ButtonComposable.selectButton and any other value
        // AppHelpers.SelectableItem, with identical arguments; flags get bit 0 set before
        // updateChangedFlags.
        switch(this.kind) {
            case 0:
                ButtonComposable.selectButton(this.text, this.renderer, this.callback, (Composer) composer, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            default:
                AppHelpers.SelectableItem(this.text, this.renderer, this.callback, (Composer) composer, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
