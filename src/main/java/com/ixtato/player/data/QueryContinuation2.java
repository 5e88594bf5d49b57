/*
 * Keeps the paused state of ContentCache.loadWithFallback: four saved locals in the temp fields,
 * the resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class QueryContinuation2 extends ContinuationImpl {
    Object tempA;
    Object tempB;
    Object tempD;
    Object tempE;
    Object result;
    int label;
    final ContentCache owner;

    public QueryContinuation2(ContentCache owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

     @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption; the four null arguments carry no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadWithFallback(null, null, null, null, this);
    }
}
