/*
 * Resume frame for the static AppSettings2.resolve. Because resolve is static, the owner is passed
 * as an explicit first argument along with this frame on every resume.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResolveContinuation extends ContinuationImpl {
    final AppSettings2 owner;

    int label;
    Object result;

    public ResolveContinuation(AppSettings2 AppSettings2, Continuation continuation) {
        super(continuation);
        this.owner = AppSettings2;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit flags a resume, so resolve continues at the stored label.
        this.label |= Integer.MIN_VALUE;
        return AppSettings2.resolve(this.owner, this);
    }
}
