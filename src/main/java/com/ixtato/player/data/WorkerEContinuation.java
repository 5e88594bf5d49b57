/*
 * Holds the paused state of CategoryRepository.loadCategoryGroups: label marks the resume point,
 * result takes the resumed value, three object slots and two int slots keep values across
 * suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WorkerEContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    Object stateB;
    Object stateD;
    int stateE;
    int stateF;
    final CategoryRepository this$0;

    public WorkerEContinuation(CategoryRepository categoryRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = categoryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells loadCategoryGroups to continue from here.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadCategoryGroups(null, this);
    }
}
