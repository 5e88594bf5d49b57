/*
 * Resume state for AppSettings2.updateFlag, with four Object fields and one boolean beside result
 * and label. invokeSuspend saves the outcome, sets label's sign bit and re-enters updateFlag,
 * passing this continuation as its fourth argument.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationF2 extends ContinuationImpl {
    final AppSettings2 this$0;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    boolean Z$0;
    Object result;
    int label;

    public FlowContinuationF2(AppSettings2 appSettings2, Continuation continuation) {
        super(continuation);
        this.this$0 = appSettings2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.updateFlag(null, null, false, this);
    }
}
