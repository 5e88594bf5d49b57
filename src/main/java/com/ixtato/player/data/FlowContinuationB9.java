/*
 * Resume state for SettingsFlowCollector.emit, the collector that FlowMapper installs: one Object
 * field plus result and label; invokeSuspend stores the outcome, sets label's sign bit and
 * re-enters emit with this continuation.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationB9 extends ContinuationImpl {
    final SettingsFlowCollector this$0;
    Object result;
    int label;
    Object L$0;

    public FlowContinuationB9(SettingsFlowCollector settingsFlowCollector, Continuation continuation) {
        super(continuation);
        this.this$0 = settingsFlowCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.emit(null, this);
    }
}
