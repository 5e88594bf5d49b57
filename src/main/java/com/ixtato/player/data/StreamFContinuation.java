/*
 * Holds the paused state of StringPreferenceMapper.emit: label records the resume point, result
 * the value delivered on resumption, and stateD one value kept across suspension.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StreamFContinuation extends ContinuationImpl {
    int label;
    final StringPreferenceMapper this$0;
    Object result;
    Object stateD;

    public StreamFContinuation(StringPreferenceMapper stringPreferenceMapper, Continuation continuation) {
        super(continuation);
        this.this$0 = stringPreferenceMapper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit tells emit that this frame is resuming.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
