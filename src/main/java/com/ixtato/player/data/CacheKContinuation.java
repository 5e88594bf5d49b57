/*
 * Holds the paused state of ViewerRepository.updateViewer: label marks the resume point, result
 * takes the resumed value, and stateA keeps one value alive while the call is suspended.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheKContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    final ViewerRepository this$0;

    public CacheKContinuation(ViewerRepository viewerRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = viewerRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags this frame as a resumption, so updateViewer reuses it.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateViewer(null, false, 0L, this);
    }
}
