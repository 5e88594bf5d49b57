/*
 * Holds the paused state of the static CategoryRepository.resolveCategories, saving a boolean and
 * two objects across suspension; it keeps no repository reference.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WorkerDContinuation extends ContinuationImpl {
    int label;
    Object result;
    boolean stateA;
    Object stateB;
    Object stateD;

    public WorkerDContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit makes resolveCategories continue from this frame.
        this.label |= Integer.MIN_VALUE;
        return CategoryRepository.resolveCategories(null, false, null, null, this);
    }
}
