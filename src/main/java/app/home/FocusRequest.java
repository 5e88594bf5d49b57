/*
 * Resume state for IdFormatter.format. On resumption it saves the result, sets label's sign bit to
 * mark re-entry and calls format again on the same formatter with itself as the continuation.
 */
package app.home;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FocusRequest extends ContinuationImpl {
    public Object state;
    public Object result;
    public int label;
    public final IdFormatter formatter;

    public FocusRequest(IdFormatter idFormatter, Continuation continuation) {
        super(continuation);
        this.formatter = idFormatter;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        this.label |= Integer.MIN_VALUE;
        return this.formatter.format(this);
    }
}
