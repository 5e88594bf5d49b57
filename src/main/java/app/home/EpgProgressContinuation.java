/*
 * Holds the resume state for PlayerUtils.fetchEpgProgress. On resumption it stores the result,
 * sets the sign bit of label to mark re-entry and calls that function again with itself as the
 * continuation.
 */
package app.home;

import app.util.PlayerUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EpgProgressContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public EpgProgressContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return PlayerUtils.fetchEpgProgress(null, null, this);
    }
}
