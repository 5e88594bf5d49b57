/*
 * Moves focus to a stored TextView when invoked, for places that expect a Unit-returning function.
 */
package app.home;

import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FocusRequestAction implements Function0<Unit> {
    public final int kind;
    public final TextView view;

    public FocusRequestAction(TextView view, int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final Unit invoke() {
        // Every kind, including values other than 0 and 1, requests focus in the same way.
        switch (this.kind) {
            case 0:
                this.view.requestFocus();
                return Unit.INSTANCE;
            case 1:
                this.view.requestFocus();
                return Unit.INSTANCE;
            default:
                this.view.requestFocus();
                return Unit.INSTANCE;
        }
    }
}
