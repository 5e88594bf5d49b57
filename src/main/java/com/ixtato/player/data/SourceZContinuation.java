/*
 * Holds the paused state of XtreamCatalogRepository.syncCatalog: label records the resume point,
 * result receives the resumed value, and stateA carries one value across suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceZContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    final XtreamCatalogRepository this$0;

    public SourceZContinuation(XtreamCatalogRepository xtreamCatalogRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = xtreamCatalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks the frame as resuming, so syncCatalog reuses it.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.syncCatalog(false, this);
    }
}
