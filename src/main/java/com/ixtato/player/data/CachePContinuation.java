/*
 * Holds the paused state of ViewerRepository.refreshViewers; it saves no values beyond label,
 * which marks the resume point, and result, the value delivered on resumption.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CachePContinuation extends ContinuationImpl {
    int label;
    Object result;
    final ViewerRepository this$0;

    public CachePContinuation(ViewerRepository viewerRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = viewerRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells refreshViewers that this frame is resuming.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.refreshViewers(this);
    }
}
