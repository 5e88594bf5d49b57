package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumable state of HomeRowCache.loadAndFilter: the int and Object fields keep its locals across
 * suspension, and programDisplayTitle receives each resumed value.
 */
public final class EpgLoadContinuation extends ContinuationImpl {
    int nextIndex;
    int currentPage;
    Object programDisplayTitle;
    int startIndex;
    int I$3;
    Object resolvedKey;
    final HomeRowCache this_lazy_VR;
    Object raw;
    Object dateKey;
    int label;

    public EpgLoadContinuation(HomeRowCache homeRowCache, Continuation continuation) {
        super(continuation);
        this.this_lazy_VR = homeRowCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.programDisplayTitle = obj;
        this.label |= Integer.MIN_VALUE;
        // loadAndFilter reads the marked label and continues after the step that suspended.
        return this.this_lazy_VR.loadAndFilter(null, null, this);
    }
}
