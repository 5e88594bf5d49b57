/*
 * Defers a catalogButton call for one catalog repository at an index, with its click callback,
 * until a Composer is supplied.
 */
package app.home;

import base.Unit;
import callback.ActionCallback;
import callback.SuspendAction;
import com.ixtato.player.data.XtreamCatalogRepository;
import compose.Composer;
import compose.ComposerUtils;
import widgets.ButtonComposable;

public final class ModelLambda implements SuspendAction {
    public final XtreamCatalogRepository model;
    public final int flags;
    public final int index;
    public final ActionCallback callback;

    public ModelLambda(XtreamCatalogRepository model, int index, ActionCallback callback, int flags) {
        this.model = model;
        this.index = index;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Setting bit 0 before updateChangedFlags means flags 2 are passed on as
        // updateChangedFlags(3).
        ButtonComposable.catalogButton(this.model, this.index, this.callback, (Composer) composer, ComposerUtils.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
