/*
 * Resume frame for LicenceRepository2.getDeviceCode. On resume, invokeSuspend keeps the value it
 * is given and calls getDeviceCode again, passing this frame.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlushContinuation extends ContinuationImpl {
    final LicenceRepository2 owner;

    int label;
    Object result;

    public FlushContinuation(LicenceRepository2 LicenceRepository2, Continuation continuation) {
        super(continuation);
        this.owner = LicenceRepository2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resume, so getDeviceCode continues at the stored label instead of
        // starting over.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getDeviceCode(this);
    }
}
