/*
 * Resume state for HeardPidRegistry.awaitHeard: two Object fields, result and label. invokeSuspend
 * keeps the outcome, sets label's sign bit and calls awaitHeard again, with this continuation as
 * its fifth argument.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationB7 extends ContinuationImpl {
    final HeardPidRegistry this$0;
    Object L$0;
    Object L$1;
    Object result;
    int label;

    public FlowContinuationB7(HeardPidRegistry heardPidRegistry, Continuation continuation) {
        super(continuation);
        this.this$0 = heardPidRegistry;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.awaitHeard(null, 0L, null, null, this);
    }
}
