/*
 * Flow that, on each collection, collects the EntrySourceFlow given at construction through a new
 * ActiveEntryFilter wrapping the downstream collector.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class ActionFlowWrapper implements Flow {
    final Flow timeout;

    public ActionFlowWrapper(EntrySourceFlow entrySourceFlow) {
        this.timeout = entrySourceFlow;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object collect = this.timeout.collect(new ActiveEntryFilter(collector), (Continuation) continuation);
        // COROUTINE_SUSPENDED is passed up so the caller suspends too; any other result means
        // upstream completed.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
