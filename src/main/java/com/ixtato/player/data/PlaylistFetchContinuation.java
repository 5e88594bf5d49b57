/*
 * Holds the paused state of PrefFlowMapper.emit: label records the resume point, result the value
 * delivered on resumption, and stateD one value kept across suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PlaylistFetchContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateD;
    final PrefFlowMapper this$0;

    public PlaylistFetchContinuation(PrefFlowMapper prefFlowMapper, Continuation continuation) {
        super(continuation);
        this.this$0 = prefFlowMapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells emit to continue from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
