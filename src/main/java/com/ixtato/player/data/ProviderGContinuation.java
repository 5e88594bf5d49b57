/*
 * Holds the paused state of HomeDataRepository.loadRows: label marks the resume point, result
 * receives the resumed value, and stateA, stateB and stateD keep three values across suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProviderGContinuation extends ContinuationImpl {
    int label;
    Object stateA;
    Object stateB;
    Object stateD;
    Object result;
    final HomeDataRepository this$0;

    public ProviderGContinuation(HomeDataRepository homeDataRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = homeDataRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells loadRows to continue from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadRows(null, this);
    }
}
