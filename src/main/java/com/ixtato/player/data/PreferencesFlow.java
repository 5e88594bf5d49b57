/*
 * Adapts an upstream flow lazily: each collect wraps the downstream collector in a new
 * PreferencesCollector bound to the PlayerSettings, then collects the upstream through it.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class PreferencesFlow implements Flow {
    final Flow $this_unsafeFlow;
    final PlayerSettings this$0;

    public PreferencesFlow(Flow flow, PlayerSettings playerSettings) {
        this.$this_unsafeFlow = flow;
        this.this$0 = playerSettings;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Every collect builds its own PreferencesCollector, so separate collections do not share
        // one.
        Object objCollect = this.$this_unsafeFlow.collect(new PreferencesCollector(collector, this.this$0), continuation);
        // Returning the suspension marker lets the caller suspend; otherwise collection is
        // complete and Unit is returned.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
