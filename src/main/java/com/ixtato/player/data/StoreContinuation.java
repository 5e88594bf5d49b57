/*
 * Resume frame for AppSettings2.store. It holds only the label and the result, and each resume
 * calls store again with this frame.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StoreContinuation extends ContinuationImpl {
    final AppSettings2 owner;

    int label;
    Object result;

    public StoreContinuation(AppSettings2 AppSettings2, Continuation continuation) {
        super(continuation);
        this.owner = AppSettings2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resuming, so store continues at its label.
        this.label |= Integer.MIN_VALUE;
        return this.owner.store(this);
    }
}
