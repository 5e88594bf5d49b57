/*
 * Resume state for SettingsBackup.importSnapshot with five Object fields, result and label.
 * invokeSuspend stores the outcome, sets label's sign bit so the call knows it is resuming, and
 * calls importSnapshot with this continuation.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationB extends ContinuationImpl {
    final SettingsBackup this$0;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object result;
    int label;

    public FlowContinuationB(SettingsBackup settingsBackup, Continuation continuation) {
        super(continuation);
        this.this$0 = settingsBackup;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.importSnapshot(null, this);
    }
}
