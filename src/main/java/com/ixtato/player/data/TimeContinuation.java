/*
 * Keeps the paused state of XtreamCatalogRepository.loadSeriesInfo: object locals in tempA and
 * tempB, a long in tempD, the resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimeContinuation extends ContinuationImpl {
    Object tempA;
    Object tempB;
    long tempD;
    Object result;
    int label;
    final XtreamCatalogRepository owner;

    public TimeContinuation(XtreamCatalogRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption; the zero and null arguments carry no
        // data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadSeriesInfo(0L, null, this);
    }
}
