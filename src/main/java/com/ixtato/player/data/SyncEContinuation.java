/*
 * Holds the paused state of ContentCache.syncRange: label marks the resume point, result takes the
 * resumed value, five object slots and three long slots carry values across suspensions.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncEContinuation extends ContinuationImpl {
    int label;
    Object stateA;
    Object stateB;
    Object stateD;
    Object stateE;
    Object stateF;
    /**
     * The long slots keep 64-bit values as primitives, so no boxing is needed while the call is
     * suspended.
     */
    long stateH;
    long stateN;
    long stateQ;
    Object result;
    final ContentCache this$0;

    public SyncEContinuation(ContentCache contentCache, Continuation continuation) {
        super(continuation);
        this.this$0 = contentCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells syncRange to continue from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.syncRange(null, 0L, null, 0L, null, this);
    }
}
