/*
 * Holds the paused state of XtreamCatalogRepository.reloadCatalog: label records the resume point
 * and result receives the value delivered when the call resumes.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceVContinuation extends ContinuationImpl {
    int label;
    Object result;
    final XtreamCatalogRepository this$0;

    public SourceVContinuation(XtreamCatalogRepository xtreamCatalogRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = xtreamCatalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit makes reloadCatalog continue from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.reloadCatalog(this);
    }
}
