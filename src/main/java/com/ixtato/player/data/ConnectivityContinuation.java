package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumable state of AppSettings2.operable: impl receives the resumed value, and the other Object
 * fields and essential keep its locals across suspension.
 */
public final class ConnectivityContinuation extends ContinuationImpl {
    Object cancellationCallback;
    boolean essential;
    Object impl;
    int label;
    final AppSettings2 disposable;
    Object logType;
    Object L$5;

    public ConnectivityContinuation(AppSettings2 appSettings2, Continuation continuation) {
        super(continuation);
        this.disposable = appSettings2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.impl = obj;
        this.label |= Integer.MIN_VALUE;
        // operable recognises the sign-bit label and continues rather than restarting.
        return this.disposable.operable(null, false, this);
    }
}
