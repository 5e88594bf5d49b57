package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state of ProgressRepository.getProgressStorePath; this_apply receives the resumed
 * value and logType keeps a local.
 */
public final class ReminderSaveContinuation extends ContinuationImpl {
    int label;
    Object logType;
    final ProgressRepository repository;
    
    Object this_apply;

    public ReminderSaveContinuation(ProgressRepository progressRepository, Continuation continuation) {
        super(continuation);
        this.repository = progressRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.this_apply = obj;
        this.label |= Integer.MIN_VALUE;
        // getProgressStorePath is re-entered with this object and continues from the step recorded
        // in label.
        return this.repository.getProgressStorePath(null, null, this);
    }
}
