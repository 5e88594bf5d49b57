/*
 * Holds the paused state of LicenceRepository2.fetchTrackLoad: label records the resume point,
 * result takes the resumed value, and stateA keeps one value across suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class TrackLoadKContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    final LicenceRepository2 this$0;

    public TrackLoadKContinuation(LicenceRepository2 licenceRepository2, Continuation continuation) {
        super(continuation);
        this.this$0 = licenceRepository2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resuming, so fetchTrackLoad reuses it.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.fetchTrackLoad(this);
    }
}
