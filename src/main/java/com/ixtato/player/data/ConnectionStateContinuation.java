package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds AppSettings2.load between suspensions; the L fields and Z$0 keep its locals, and logType
 * receives the value it resumes with.
 */
public final class ConnectionStateContinuation extends ContinuationImpl {
    int label;
    Object logType;
    Object L$0;
    Object L$1;
    Object L$2;
    boolean Z$0;
    final AppSettings2 secret;

    public ConnectionStateContinuation(AppSettings2 appSettings2, Continuation continuation) {
        super(continuation);
        this.secret = appSettings2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // load is re-entered with this object and continues from the marked label.
        return this.secret.load(null, this);
    }
}
