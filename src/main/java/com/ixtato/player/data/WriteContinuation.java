package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class WriteContinuation extends ContinuationImpl {
    final DownloadEngine owner;

    int label;

    Object saved1;
    Object saved2;
    Object result;

    public WriteContinuation(DownloadEngine DownloadEngine, Continuation continuation) {
        super(continuation);
        this.owner = DownloadEngine;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // The top bit of label marks a resume, so persist reuses this frame and its two saved slots
        // instead of restarting.
        return this.owner.persist(this);
    }
}
