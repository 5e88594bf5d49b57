/*
 * Holds the paused state of XtreamCatalogRepository.searchGuide: label records the resume point
 * and result receives the value delivered when the call resumes.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceMContinuation extends ContinuationImpl {
    int label;
    Object result;
    final XtreamCatalogRepository this$0;

    public SourceMContinuation(XtreamCatalogRepository xtreamCatalogRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = xtreamCatalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resuming, so searchGuide reuses it.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.searchGuide(null, this);
    }
}
