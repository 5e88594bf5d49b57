/*
 * Holds the paused state of CategoryRepository.loadCategoryCounts: label marks the resume point,
 * result takes the resumed value, three object slots and two int slots keep values across
 * suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WorkerFContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    Object stateB;
    Object stateD;
    int stateE;
    int stateF;
    final CategoryRepository this$0;

    public WorkerFContinuation(CategoryRepository categoryRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = categoryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resuming, so loadCategoryCounts reuses it.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadCategoryCounts(null, this);
    }
}
