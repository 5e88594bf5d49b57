/*
 * Keeps one Object field plus result and label; invokeSuspend records the outcome, sets label's
 * sign bit and calls migrateLegacyPin again with this same continuation as its only argument.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

/**
 * Holds the state of a suspended migrateLegacyPin call on AppSettings.
 */
public final class FlowContinuationB8 extends ContinuationImpl {
    final AppSettings this$0;
    Object L$0;
    Object result;
    int label;

    public FlowContinuationB8(AppSettings appSettings, Continuation continuation) {
        super(continuation);
        this.this$0 = appSettings;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.migrateLegacyPin(this);
    }
}
