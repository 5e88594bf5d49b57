/*
 * Holds the paused state of CategoryRepository.loadSortedCategories: label marks the resume point,
 * result takes the resumed value, five object slots and two int slots keep values across
 * suspensions.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WorkerGContinuation extends ContinuationImpl {
    int label;
    Object stateA;
    Object stateB;
    Object stateD;
    Object stateE;
    Object stateF;
    /**
     * The int slots keep counters as primitives, so no boxing is needed while the call is
     * suspended.
     */
    int stateH;
    int stateN;
    final CategoryRepository this$0;
    Object result;

    public WorkerGContinuation(CategoryRepository categoryRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = categoryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells loadSortedCategories to continue from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadSortedCategories(null, this);
    }
}
