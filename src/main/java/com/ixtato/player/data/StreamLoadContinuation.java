/*
 * Holds the paused state of the static AppSettings2.loadState: label records the resume point and
 * result receives the value delivered when the call resumes.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StreamLoadContinuation extends ContinuationImpl {
    int label;
    Object result;
    final AppSettings2 this$0;

    public StreamLoadContinuation(AppSettings2 appSettings2, Continuation continuation) {
        super(continuation);
        this.this$0 = appSettings2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The settings object is passed explicitly because loadState is static.
        return AppSettings2.loadState(this.this$0, null, this);
    }
}
