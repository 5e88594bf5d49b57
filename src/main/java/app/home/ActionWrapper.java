package app.home;

import base.Unit;
import callback.ActionCallback;

/**
 * Runs the delegate and returns Unit, whatever the delegate itself returned.
 */
public final class ActionWrapper implements ActionCallback {
    public final int kind;
    public final ActionCallback delegate;

    public ActionWrapper(ActionCallback actionCallback, int kind) {
        this.kind = kind;
        this.delegate = actionCallback;
    }

    @Override
    public final Object run() {
        // Every branch, including the default for kinds outside 0 to 16, does the same thing, so
        // changing kind never changes behaviour.
        switch(this.kind) {
            case 0:
                this.delegate.run();
                return Unit.INSTANCE;
            case 1:
                this.delegate.run();
                return Unit.INSTANCE;
            case 2:
                this.delegate.run();
                return Unit.INSTANCE;
            case 3:
                this.delegate.run();
                return Unit.INSTANCE;
            case 4:
                this.delegate.run();
                return Unit.INSTANCE;
            case 5:
                this.delegate.run();
                return Unit.INSTANCE;
            case 6:
                this.delegate.run();
                return Unit.INSTANCE;
            case 7:
                this.delegate.run();
                return Unit.INSTANCE;
            case 8:
                this.delegate.run();
                return Unit.INSTANCE;
            case 9:
                this.delegate.run();
                return Unit.INSTANCE;
            case 10:
                this.delegate.run();
                return Unit.INSTANCE;
            case 11:
                this.delegate.run();
                return Unit.INSTANCE;
            case 12:
                this.delegate.run();
                return Unit.INSTANCE;
            case 13:
                this.delegate.run();
                return Unit.INSTANCE;
            case 14:
                this.delegate.run();
                return Unit.INSTANCE;
            case 15:
                this.delegate.run();
                return Unit.INSTANCE;
            case 16:
                this.delegate.run();
                return Unit.INSTANCE;
            default:
                this.delegate.run();
                return Unit.INSTANCE;
        }
    }
}
