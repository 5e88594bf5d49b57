/*
 * Keeps the paused state of AppSettings2.saveState: saved locals in the temp fields, including an
 * int in tempE, the resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

    public final class StateContinuation extends ContinuationImpl {
        Object tempA;
        Object tempB;
        Object tempD;
        int tempE;
    Object result;
    int label;
    final AppSettings2 owner;

    public StateContinuation(AppSettings2 owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

        @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption; the null argument carries no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.saveState(null, this);
    }
}
