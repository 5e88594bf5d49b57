/*
 * Holds the paused state of XtreamCatalogRepository.loadSeriesInfo: label marks the resume point,
 * result receives the resumed value, and stateA and stateB keep two values across suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SourceXContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    Object stateB;
    final XtreamCatalogRepository this$0;

    public SourceXContinuation(XtreamCatalogRepository xtreamCatalogRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = xtreamCatalogRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells loadSeriesInfo to continue from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadSeriesInfo(null, this);
    }
}
