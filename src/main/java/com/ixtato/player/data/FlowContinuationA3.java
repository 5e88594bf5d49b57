/*
 * Resume state for HomeRowCache.fetchRows, with six Object fields and one long field beside result
 * and label. invokeSuspend records the outcome, sets label's sign bit so the re-entered call can
 * tell it is resuming, and calls fetchRows with this continuation last.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationA3 extends ContinuationImpl {
    final HomeRowCache this$0;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;
    long J$0;
    Object result;
    int label;

    public FlowContinuationA3(HomeRowCache homeRowCache, Continuation continuation) {
        super(continuation);
        this.this$0 = homeRowCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchRows(null, null, null, 0L, null, this);
    }
}
