package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for ProgressRepository.updatePlayListStatus, with logType receiving the resumed
 * value before control returns to that method.
 */
public final class ClockRefreshContinuation extends ContinuationImpl {
    int label;
    final ProgressRepository updateDevice;
    Object logType;

    public ClockRefreshContinuation(ProgressRepository progressRepository, Continuation continuation) {
        super(continuation);
        this.updateDevice = progressRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // Control goes back into updatePlayListStatus, which reads the marked label to choose
        // where to continue.
        return this.updateDevice.updatePlayListStatus(null, null, 0L, this);
    }
}
