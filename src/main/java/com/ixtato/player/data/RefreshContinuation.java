/*
 * Suspension frame for AppSettings2.refresh. invokeSuspend stores the result and calls refresh
 * again with null, false and this frame, which also carries one saved slot.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshContinuation extends ContinuationImpl {
    final AppSettings2 owner;

    int label;

    Object saved;
    Object result;

    public RefreshContinuation(AppSettings2 AppSettings2, Continuation continuation) {
        super(continuation);
        this.owner = AppSettings2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells refresh that this frame is being resumed, so its label is followed
        // instead of the arguments.
        this.label |= Integer.MIN_VALUE;
        return this.owner.refresh(null, false, this);
    }
}
