package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps EpgRepository.isLsb resumable: the Object, long and int fields hold its locals between
 * suspension points, and logType takes the resumed value.
 */
public final class ClockStepContinuation extends ContinuationImpl {
    Object enabled;
    long itemId;
    Object logType;
    Object self;
    int label;
    final EpgRepository synchronize;
    Object parent;
    long gStateNonSilent;
    int I$0;

    public ClockStepContinuation(EpgRepository epgRepository, Continuation continuation) {
        super(continuation);
        this.synchronize = epgRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        long j = 0L;
        // isLsb is re-entered with this object and continues after the step that suspended.
        return this.synchronize.isLsb(j, 0, this);
    }
}
