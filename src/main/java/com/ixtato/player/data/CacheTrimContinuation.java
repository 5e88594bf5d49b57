package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps the state of a suspended DeviceListService.register call; logType receives the value that
 * resumes it.
 */
public final class CacheTrimContinuation extends ContinuationImpl {
    int label;
    final DeviceListService bootstrap;
    Object logType;

    public CacheTrimContinuation(DeviceListService deviceListService, Continuation continuation) {
        super(continuation);
        this.bootstrap = deviceListService;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // register sees the marked label and resumes from its saved step rather than starting
        // over.
        return this.bootstrap.register(null, 0L, this);
    }
}
