/*
 * Keeps the paused state of StreamListRepository.buildStreams: saved locals in the temp fields and
 * tempN, the resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class BatchContinuation extends ContinuationImpl {
    Object tempA;
    Object tempB;
    Object tempD;
    Object tempE;
    Object tempF;
    Object tempH;
    boolean tempN;
    Object result;
    int label;
    final StreamListRepository owner;

    public BatchContinuation(StreamListRepository owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

        @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption, then re-enters buildStreams with this
        // object; the null and false arguments carry no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.buildStreams(null, null, false, this);
    }
}
