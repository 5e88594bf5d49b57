/*
 * Resume state for SettingsBackup.exportSnapshot, whose only argument is this continuation:
 * nineteen Object fields, one int field, the latest outcome in result, and label. invokeSuspend
 * stores the outcome, sets label's sign bit so the call can tell it is resuming, and re-enters
 * exportSnapshot.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationAMain extends ContinuationImpl {
    final SettingsBackup this$0;
    Object L$0;
    Object L$1;
    Object L$2;
    Object L$3;
    Object L$4;
    Object L$5;
    Object L$6;
    Object L$7;
    Object L$8;
    Object L$9;
    Object L$10;
    Object L$11;
    Object L$12;
    Object L$13;
    Object L$14;
    Object L$15;
    Object L$16;
    Object L$17;
    Object L$18;
    int I$0;
    Object result;
    int label;

    public FlowContinuationAMain(SettingsBackup settingsBackup, Continuation continuation) {
        super(continuation);
        this.this$0 = settingsBackup;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.exportSnapshot(this);
    }
}
