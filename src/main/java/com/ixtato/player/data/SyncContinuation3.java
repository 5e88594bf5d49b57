package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumable state of AppSettings2.save; networkAvailable receives the resumed value, while L$2 and
 * L$3 keep its locals.
 */
public final class SyncContinuation3 extends ContinuationImpl {
    Object networkAvailable;
    int label;
    final AppSettings2 request;
    Object L$2;
    Object L$3;

    public SyncContinuation3(AppSettings2 appSettings2, Continuation continuation) {
        super(continuation);
        this.request = appSettings2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.networkAvailable = obj;
        this.label |= Integer.MIN_VALUE;
        // save continues from the marked label with this object rather than saving afresh.
        return this.request.save(null, null, this);
    }
}
