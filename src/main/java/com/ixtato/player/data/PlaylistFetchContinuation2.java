package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * State for a suspended SetMappingFlow.emit; logType receives the resumed value and L$2 keeps a
 * local.
 */
public final class PlaylistFetchContinuation2 extends ContinuationImpl {
    Object logType;
    int label;
    final SetMappingFlow invalidate;
    Object L$2;

    public PlaylistFetchContinuation2(SetMappingFlow setMappingFlow, Continuation continuation) {
        super(continuation);
        this.invalidate = setMappingFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // Passing this object back lets emit pick up after its last suspension.
        return this.invalidate.emit(null, this);
    }
}
