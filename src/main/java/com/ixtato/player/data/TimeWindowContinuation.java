/*
 * Keeps the paused state of ListCache.fetchList, with the resumed value in result and the resume
 * point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimeWindowContinuation extends ContinuationImpl {
    Object result;
    int label;
    final ListCache owner;

    public TimeWindowContinuation(ListCache owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption; the null and zero arguments carry no
        // data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchList(null, 0L, null, this);
    }
}
