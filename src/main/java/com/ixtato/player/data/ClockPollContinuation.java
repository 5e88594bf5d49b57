package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * State for a suspended EpgRepository.nowAndNext call; userDeviceId stores the value each
 * resumption brings.
 */
public final class ClockPollContinuation extends ContinuationImpl {
    int label;
    Object userDeviceId;
    final EpgRepository this_launch;

    public ClockPollContinuation(EpgRepository epgRepository, Continuation continuation) {
        super(continuation);
        this.this_launch = epgRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.userDeviceId = obj;
        // Marks the label so nowAndNext treats this object as a resumption, not a fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.this_launch.nowAndNext(0L, this);
    }
}
