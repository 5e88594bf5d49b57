/*
 * Keeps the paused state of XtreamCatalogRepository.loadSeriesInfoCached: object locals in tempA
 * and tempB, a long in tempD, the resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TimeStampContinuation extends ContinuationImpl {
    Object tempA;
    Object tempB;
    long tempD;
    Object result;
    int label;
    final XtreamCatalogRepository owner;

    public TimeStampContinuation(XtreamCatalogRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

        @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption; the zero argument carries no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadSeriesInfoCached(0L, this);
    }
}
