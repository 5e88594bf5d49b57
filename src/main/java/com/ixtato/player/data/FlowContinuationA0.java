/*
 * Keeps the resume state for PeriodicFlusher.flushPending: one Object field, the latest outcome in
 * result, and label. invokeSuspend stores the outcome, sets label's sign bit and calls
 * flushPending again with this continuation.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationA0 extends ContinuationImpl {
    final PeriodicFlusher this$0;
    Object L$0;
    Object result;
    int label;

    public FlowContinuationA0(PeriodicFlusher periodicFlusher, Continuation continuation) {
        super(continuation);
        this.this$0 = periodicFlusher;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.flushPending(this);
    }
}
