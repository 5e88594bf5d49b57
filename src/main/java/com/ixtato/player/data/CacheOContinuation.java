/*
 * Holds the paused state of ViewerRepository.removeViewer, with label as the resume point, result
 * as the resumed value, and stateA and stateB keeping two values across suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CacheOContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    Object stateB;
    final ViewerRepository this$0;

    public CacheOContinuation(ViewerRepository viewerRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = viewerRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The flagged label makes removeViewer continue from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.removeViewer(null, this);
    }
}
