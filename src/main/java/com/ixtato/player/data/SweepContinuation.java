/*
 * Resume frame for XtreamCatalogRepository.fetchBundleMeta. invokeSuspend stores the delivered
 * value and calls fetchBundleMeta again with this frame, which holds only a label and the result.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SweepContinuation extends ContinuationImpl {
    final XtreamCatalogRepository owner;

    int label;
    Object result;

    public SweepContinuation(XtreamCatalogRepository XtreamCatalogRepository, Continuation continuation) {
        super(continuation);
        this.owner = XtreamCatalogRepository;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells fetchBundleMeta that this object is a frame being resumed, not a
        // fresh caller's continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchBundleMeta(this);
    }
}
