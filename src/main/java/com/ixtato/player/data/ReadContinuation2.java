/*
 * Keeps the paused state of NotInSetFilter.emit: a saved local in tempD, the resumed value in
 * result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

    public final class ReadContinuation2 extends ContinuationImpl {
    Object result;
    int label;
    Object tempD;
    final NotInSetFilter owner;

    public ReadContinuation2(NotInSetFilter owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption before re-entering emit with a null
        // value.
        this.label |= Integer.MIN_VALUE;
        return this.owner.emit(null, this);
    }
}
