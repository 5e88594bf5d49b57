/*
 * Wraps an upstream flow and does no work until collected. Each collect call runs the upstream
 * into a new SortedFlowCollector, built from the downstream collector and the RecordingRepository,
 * so every collector gets its own wrapper.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class MappedRecordingFlow<T> implements Flow<T> {
    final Flow upstream;
    final RecordingRepository owner;

    public MappedRecordingFlow(Flow upstream, RecordingRepository owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    @Override
    public Object collect(FlowCollector<? super T> flowCollector, Continuation<? super Unit> continuation) {
        // COROUTINE_SUSPENDED is passed through so the caller suspends; any other finished result
        // is reported as Unit.
        Object collect = this.upstream.collect(new SortedFlowCollector((FlowCollector) flowCollector, this.owner), continuation);
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
