package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * State for a suspended call to the top-level ProgramTitlesKt.programDisplayTitle; with no owning
 * instance, only the label, L$0 and the resumed value are kept.
 */
public final class ResultWrapContinuation extends ContinuationImpl {
    Object L$0;
    int label;
    Object logType;

    public ResultWrapContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        return ProgramTitlesKt.programDisplayTitle(null, this);
    }
}
