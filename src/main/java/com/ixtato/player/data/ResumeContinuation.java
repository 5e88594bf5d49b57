package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps ActiveEntryFilter.emit resumable; logType receives the resumed value and L$2 holds a
 * local.
 */
public final class ResumeContinuation extends ContinuationImpl {
    int label;
    final ActiveEntryFilter accept;
    Object logType;
    Object L$2;

    public ResumeContinuation(ActiveEntryFilter activeEntryFilter, Continuation continuation) {
        super(continuation);
        this.accept = activeEntryFilter;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // emit picks up after its last suspension, guided by the marked label.
        return this.accept.emit(null, this);
    }
}
