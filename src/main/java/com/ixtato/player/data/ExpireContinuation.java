/*
 * Resume frame for LicenceRepository2.getDeviceSecret. It holds only the label and the result, and
 * invokeSuspend hands control straight back to getDeviceSecret with itself.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ExpireContinuation extends ContinuationImpl {
    final LicenceRepository2 owner;

    int label;
    Object result;

    public ExpireContinuation(LicenceRepository2 LicenceRepository2, Continuation continuation) {
        super(continuation);
        this.owner = LicenceRepository2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // With the sign bit set, getDeviceSecret can recognise this object as its own frame being
        // resumed.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getDeviceSecret(this);
    }
}
