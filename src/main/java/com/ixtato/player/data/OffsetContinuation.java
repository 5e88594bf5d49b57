/*
 * Keeps the paused state of XtreamCatalogRepository.fetchShortEpg, with the resumed value in
 * result and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class OffsetContinuation extends ContinuationImpl {
    Object result;
    int label;
    final XtreamCatalogRepository owner;

    public OffsetContinuation(XtreamCatalogRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption; the zero arguments carry no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchShortEpg(0L, 0, this);
    }
}
