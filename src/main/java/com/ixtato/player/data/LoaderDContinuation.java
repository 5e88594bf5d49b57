/*
 * Holds the paused state of LocalItemStore.loadItems: label records the resume point, result takes
 * the resumed value, and stateA keeps one value across suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoaderDContinuation extends ContinuationImpl {
    int label;
    Object result;
    Object stateA;
    final LocalItemStore this$0;

    public LoaderDContinuation(LocalItemStore localItemStore, Continuation continuation) {
        super(continuation);
        this.this$0 = localItemStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells loadItems to continue from this frame.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadItems(this);
    }
}
