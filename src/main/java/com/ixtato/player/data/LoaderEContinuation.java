package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoaderEContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    final LocalItemStore this$0;

    public LoaderEContinuation(LocalItemStore localItemStore, Continuation continuation) {
        super(continuation);
        this.this$0 = localItemStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells loadDisabledIds to resume from this frame, with stateA kept
        // across the suspension.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadDisabledIds(this);
    }
}
