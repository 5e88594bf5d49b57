/*
 * Holds the paused state of ViewerRepository.loadViewers: label records where to resume, result
 * receives the value delivered on resumption, and stateA carries one value across the suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheIContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    final ViewerRepository this$0;

    public CacheIContinuation(ViewerRepository viewerRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = viewerRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this frame as resuming, so loadViewers reuses it.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadViewers(this);
    }
}
