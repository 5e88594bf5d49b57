/*
 * Resumes HomeRows.fetchRows for its owner after a suspension and passes itself back, so the call
 * can continue from the state kept here.
 */
package app.home;

import continuation.Continuation;
import coroutine.ContinuationImpl;

public final class ViewModelContinuation extends ContinuationImpl {
    public HomeRows savedRows;
    public Object result;
    public int label;
    public final HomeRows owner;

    public ViewModelContinuation(HomeRows homeRows, Continuation completion) {
        super(completion);
        this.owner = homeRows;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The resume value is stored before fetchRows is re-entered so the re-entered call can
        // read it from this object.
        this.result = result;
        // Marks the call as resumed so fetchRows continues from its saved state.
        this.label |= Integer.MIN_VALUE;
        return HomeRows.fetchRows(this.owner, this);
    }
}
