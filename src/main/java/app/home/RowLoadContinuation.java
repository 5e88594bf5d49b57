/*
 * Resume state for PlayerUtils.loadRowItems. On resumption it saves the result, sets label's sign
 * bit to mark re-entry and calls loadRowItems again with itself as the continuation; key, state
 * and step are its extra slots.
 */
package app.home;

import app.util.PlayerUtils;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RowLoadContinuation extends ContinuationImpl {
    public String key;
    public Object state;
    public int step;
    public Object result;
    public int label;

    public RowLoadContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return PlayerUtils.loadRowItems(null, null, null, null, this);
    }
}
