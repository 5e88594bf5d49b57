/*
 * Keeps the paused state of ViewerRepository.setActiveViewer: saved locals in tempA and tempB, the
 * resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ClearContinuation2 extends ContinuationImpl {
    Object tempA;
    Object tempB;
    Object result;
    int label;
    final ViewerRepository repository;

    public ClearContinuation2(ViewerRepository repository, Continuation continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption, then re-enters setActiveViewer with a
        // null argument.
        this.label |= Integer.MIN_VALUE;
        return this.repository.setActiveViewer(null, this);
    }
}
