/*
 * Holds the paused state of LicenceRepository2.getClockHighWater. When resumed, invokeSuspend
 * stores the delivered value and calls that method again with this same frame, so its label and
 * saved slot carry over.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CleanupContinuation extends ContinuationImpl {
    final LicenceRepository2 owner;

    int label;

    Object saved;
    Object result;

    public CleanupContinuation(LicenceRepository2 LicenceRepository2, Continuation continuation) {
        super(continuation);
        this.owner = LicenceRepository2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this frame as one being resumed, so the owner's method reuses
        // it instead of wrapping a fresh frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getClockHighWater(this);
    }
}
