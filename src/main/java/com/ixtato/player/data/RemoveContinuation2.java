/*
 * Keeps the paused state of AppSettings2.remove: a saved local in tempA, the resumed value in
 * result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RemoveContinuation2 extends ContinuationImpl {
    Object tempA;
    Object result;
    int label;
    final AppSettings2 owner;

    public RemoveContinuation2(AppSettings2 owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption; the null argument carries no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.remove(null, this);
    }
}
