/*
 * Holds the paused state of CategoryRepository.fetchCategories: label records the resume point,
 * result receives the resumed value, and stateA keeps one value across suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WorkerBContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    final CategoryRepository this$0;

    public WorkerBContinuation(CategoryRepository categoryRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = categoryRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells fetchCategories to continue from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchCategories(null, this);
    }
}
