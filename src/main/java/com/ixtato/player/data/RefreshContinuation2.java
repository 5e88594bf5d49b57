/*
 * Keeps the paused state of XtreamCatalogRepository.fetchPopular: a saved local in tempA, the
 * resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

    public final class RefreshContinuation2 extends ContinuationImpl {
   Object tempA;
    Object result;
    int label;
    final XtreamCatalogRepository cache;

    public RefreshContinuation2(XtreamCatalogRepository cache, Continuation continuation) {
        super(continuation);
        this.cache = cache;
    }

     @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption before re-entering fetchPopular; the
        // null argument carries no data.
        this.label |= Integer.MIN_VALUE;
        return this.cache.fetchPopular(null, this);
    }
}
