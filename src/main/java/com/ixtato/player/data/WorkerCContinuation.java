/*
 * Holds the paused state of CategoryRepository.mergeCategories: label marks the resume point,
 * result takes the resumed value, three object slots and one int slot keep values across
 * suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WorkerCContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    Object stateB;
    Object stateD;
    int stateE;
    final CategoryRepository this$0;

    public WorkerCContinuation(CategoryRepository categoryRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = categoryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells mergeCategories that this frame is resuming.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.mergeCategories(null, null, null, this);
    }
}
