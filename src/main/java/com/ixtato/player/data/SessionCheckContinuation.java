package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumable state of IdMappingFlow.emit, with logType receiving the resumed value and L$2 keeping
 * a local.
 */
public final class SessionCheckContinuation extends ContinuationImpl {
    Object logType;
    int label;
    final IdMappingFlow m3uSeasonTitles;
    Object L$2;

    public SessionCheckContinuation(IdMappingFlow m3uSeasonTitles, Continuation continuation) {
        super(continuation);
        this.m3uSeasonTitles = m3uSeasonTitles;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // emit is entered again with this object and continues where it suspended.
        return this.m3uSeasonTitles.emit(null, this);
    }
}
