/*
 * Suspension frame for AppSettings2.reload. It keeps a label, three saved slots and the incoming
 * result, and resumes by calling reload with a null argument and itself.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReloadContinuation extends ContinuationImpl {
    final AppSettings2 owner;

    int label;

    Object saved1;
    Object saved2;
    Object saved3;
    Object result;

    public ReloadContinuation(AppSettings2 AppSettings2, Continuation continuation) {
        super(continuation);
        this.owner = AppSettings2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit lets reload recognise this frame as its own and continue where it
        // paused.
        this.label |= Integer.MIN_VALUE;
        return this.owner.reload(null, this);
    }
}
