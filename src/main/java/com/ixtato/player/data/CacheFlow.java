/*
 * Adapts an upstream flow lazily: nothing runs until collect, which routes every upstream value
 * through a new StringPreferenceMapper built from the downstream collector, the ViewerRepository
 * and $tail.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

public final class CacheFlow implements Flow {
    final Flow $this_unsafeFlow;
    final ViewerRepository $this_map;
    final String $tail;

    public CacheFlow(Flow flow, ViewerRepository viewerRepository, String str) {
        this.$this_unsafeFlow = flow;
        this.$this_map = viewerRepository;
        this.$tail = str;
    }

    @Override // kotlinx.coroutines.flow.Flow
    public final Object collect(FlowCollector collector, Continuation continuation) {
        // Each collect call builds its own mapper, so two collections of this flow do not share
        // one mapper instance.
        Object objCollect = this.$this_unsafeFlow.collect(new StringPreferenceMapper(collector, this.$this_map, this.$tail), continuation);
        // Handing back the suspension marker lets the caller suspend too; any other result means
        // collection finished, so Unit is returned.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
