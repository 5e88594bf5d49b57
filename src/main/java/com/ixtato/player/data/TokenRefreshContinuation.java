package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * State for a suspended KeyMappingFlow.emit; logType receives the resumed value and L$2 keeps a
 * local.
 */
public final class TokenRefreshContinuation extends ContinuationImpl {
    Object logType;
    int label;
    final KeyMappingFlow localDateKey;
    Object L$2;

    public TokenRefreshContinuation(KeyMappingFlow keyMappingFlow, Continuation continuation) {
        super(continuation);
        this.localDateKey = keyMappingFlow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // emit is re-entered with this object and resumes after its last suspension.
        return this.localDateKey.emit(null, this);
    }
}
