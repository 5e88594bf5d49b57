/*
 * Keeps the paused state of DiagnosticsUploader.uploadReport: saved locals in tempA and tempB, the
 * resumed value in result, and the resume point in label.
 */
package com.ixtato.player.data;

import java.io.IOException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class DeleteContinuation2 extends ContinuationImpl {
    Object tempA;
    Object tempB;
   Object result;
    int label;
    final DiagnosticsUploader owner;

    public DeleteContinuation2(DiagnosticsUploader owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) throws IOException {
        this.result = obj;
        // Sets the sign bit of label to mark a resumption; the null argument carries no data.
        this.label |= Integer.MIN_VALUE;
        return this.owner.uploadReport(null, this);
    }
}
