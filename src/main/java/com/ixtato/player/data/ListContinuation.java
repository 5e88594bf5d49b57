/*
 * Suspension frame for AppSettings2.list. It holds a label, two saved slots and the resumed value,
 * and invokeSuspend continues by calling list again with this frame.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ListContinuation extends ContinuationImpl {
    final AppSettings2 owner;

    int label;

    Object saved1;
    Object saved2;
    Object result;

    public ListContinuation(AppSettings2 AppSettings2, Continuation continuation) {
        super(continuation);
        this.owner = AppSettings2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the frame as resuming, so list reads its saved slots rather than
        // starting afresh.
        this.label |= Integer.MIN_VALUE;
        return this.owner.list(this);
    }
}
