/*
 * Adapts an upstream flow into a Flow of SmbConfig: each collect wraps the downstream collector in
 * a new PlayerSettingsMapper bound to the SmbSettingsStore, then collects the upstream through it.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class SmbSettingsFlow implements Flow<SmbConfig> {
    final Flow $this_unsafeFlow;
    final SmbSettingsStore this$0;

    public SmbSettingsFlow(Flow flow, SmbSettingsStore smbSettingsStore) {
        this.$this_unsafeFlow = flow;
        this.this$0 = smbSettingsStore;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // A fresh mapper per collect keeps separate collections from sharing one.
        Object objCollect = this.$this_unsafeFlow.collect(new PlayerSettingsMapper(collector, this.this$0), continuation);
        // The suspension marker is passed up so the caller suspends; otherwise Unit signals that
        // collection finished.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
