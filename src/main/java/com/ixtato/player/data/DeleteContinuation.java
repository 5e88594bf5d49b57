/*
 * Suspension frame for AppSettings2.delete. invokeSuspend records the resumed value in result and
 * calls delete again with this frame, which also offers one saved slot.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteContinuation extends ContinuationImpl {
    final AppSettings2 owner;

    int label;

    Object saved;
    Object result;

    public DeleteContinuation(AppSettings2 AppSettings2, Continuation continuation) {
        super(continuation);
        this.owner = AppSettings2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, so delete continues from this frame's label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.delete(this);
    }
}
