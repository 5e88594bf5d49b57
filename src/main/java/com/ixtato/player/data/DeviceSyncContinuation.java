package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * State for a suspended FilteredIdFlow.emit, with logType receiving the resumed value and L$1
 * keeping a local.
 */
public final class DeviceSyncContinuation extends ContinuationImpl {
    int label;
    final FilteredIdFlow m3uCaches;
    Object logType;
    Object L$1;

    public DeviceSyncContinuation(FilteredIdFlow filteredSetFlow, Continuation continuation) {
        super(continuation);
        this.m3uCaches = filteredSetFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // emit continues from the marked label with this object.
        return this.m3uCaches.emit(null, this);
    }
}
