package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Carries EpgRepository.dailyCacheOrRefresh across suspensions: the Object fields and the long
 * clamped keep its locals, and result receives each resumed value.
 */
public final class CacheFlushContinuation extends ContinuationImpl {
    Object isAiGenerated;
    
    Object result;
    Object L$4;
    long clamped;
    int label;
    final EpgRepository serverNow;
    Object L$6;

    public CacheFlushContinuation(EpgRepository epgRepository, Continuation continuation) {
        super(continuation);
        this.serverNow = epgRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Re-enters dailyCacheOrRefresh with this object, which continues from label.
        return this.serverNow.dailyCacheOrRefresh(null, 0L, null, 0, this);
    }
}
