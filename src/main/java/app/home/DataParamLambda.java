/*
 * Defers a ButtonComposable call with text, a modifier and a callback until it is invoked with a
 * Composer.
 */
package app.home;

import app.rx.Modifier;
import base.Unit;
import callback.ActionCallback;
import callback.SuspendAction;
import compose.Composer;
import compose.ComposerUtils;
import widgets.ButtonComposable;

public final class DataParamLambda implements SuspendAction {
    public final int kind;
    public final int extraFlags;
    public final ActionCallback callback;
    public final Modifier item;
    public final int flags;
    public final String text;

    public DataParamLambda(String text, Modifier item, ActionCallback callback, int flags, int extraFlags, int kind) {
        this.kind = kind;
        this.text = text;
        this.item = item;
        this.callback = callback;
        this.flags = flags;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Kind 0 draws modifiedButton and any other value draws modifiedToggle, with the same
        // arguments in the same order.
        switch(this.kind) {
            case 0:
                // flags get their lowest bit set before updateChangedFlags, while extraFlags pass
                // through untouched: flags 4 and extraFlags 2 reach the call as
                // updateChangedFlags(5) and 2.
                ButtonComposable.modifiedButton(this.text, this.item, this.callback, (Composer) composer, ComposerUtils.updateChangedFlags(this.flags | 1), this.extraFlags);
                return Unit.INSTANCE;
            default:
                ButtonComposable.modifiedToggle(this.text, this.item, this.callback, (Composer) composer, ComposerUtils.updateChangedFlags(this.flags | 1), this.extraFlags);
                return Unit.INSTANCE;
        }
    }
}
