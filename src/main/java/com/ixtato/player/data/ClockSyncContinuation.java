package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resumable state of ProgressRepository.saveProgressWithDuration; result receives the outcome of
 * the step it waited on.
 */
public final class ClockSyncContinuation extends ContinuationImpl {
    Object result;
    int label;
    final ProgressRepository progress;

    public ClockSyncContinuation(ProgressRepository progressRepository, Continuation continuation) {
        super(continuation);
        this.progress = progressRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit on label separates this resumption from a new call to
        // saveProgressWithDuration.
        this.label |= Integer.MIN_VALUE;
        return this.progress.saveProgressWithDuration(0L, 0L, null, null, this);
    }
}
