/*
 * Holds the paused state of XtreamCatalogRepository.loadLiveCategories: label records the resume
 * point and result receives the value delivered when the call resumes.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceUContinuation extends ContinuationImpl {
    int label;
    Object result;
    final XtreamCatalogRepository this$0;

    public SourceUContinuation(XtreamCatalogRepository xtreamCatalogRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = xtreamCatalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells loadLiveCategories that this frame is resuming.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadLiveCategories(this);
    }
}
