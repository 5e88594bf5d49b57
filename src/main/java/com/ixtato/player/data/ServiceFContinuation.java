/*
 * Holds the paused state of ServiceFlowCollector.emit: label records the resume point, result the
 * value delivered on resumption, and stateD one value kept across suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ServiceFContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateD;
    final ServiceFlowCollector this$0;

    public ServiceFContinuation(ServiceFlowCollector serviceFlowCollector, Continuation continuation) {
        super(continuation);
        this.this$0 = serviceFlowCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resuming, so emit reuses it.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
