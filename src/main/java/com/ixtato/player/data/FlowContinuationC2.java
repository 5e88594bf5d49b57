/*
 * Resume state for the static AppSettings2.applyUpdate, which receives the owning AppSettings2 as
 * its first argument; two Object fields, result and label. invokeSuspend saves the outcome, sets
 * label's sign bit and calls applyUpdate with this continuation.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationC2 extends ContinuationImpl {
    final AppSettings2 this$0;
    Object L$0;
    Object L$1;
    Object result;
    int label;

    public FlowContinuationC2(AppSettings2 appSettings2, Continuation continuation) {
        super(continuation);
        this.this$0 = appSettings2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return AppSettings2.applyUpdate(this.this$0, null, this);
    }
}
