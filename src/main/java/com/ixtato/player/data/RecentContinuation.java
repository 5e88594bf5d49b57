/*
 * Keeps the paused state of AppSettings.setStringAndWait, with the resumed value in result and the
 * resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RecentContinuation extends ContinuationImpl {
   Object result;
    int label;
    final AppSettings owner;

    public RecentContinuation(AppSettings owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

         @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption; the null argument carries no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.setStringAndWait(null, this);
    }
}
