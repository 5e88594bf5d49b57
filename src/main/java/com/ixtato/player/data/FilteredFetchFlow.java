package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow that collects the wrapped flow through a new SetMappingFlow built from the downstream
 * collector and the string amounts, one per collection.
 */
public final class FilteredFetchFlow implements Flow {
    final String amounts;

    final Flow filter;

    public FilteredFetchFlow(Flow flow, String str) {
        this.filter = flow;
        this.amounts = str;
    }

    @Override
    public final Object collect(FlowCollector styles, Continuation continuation) {
        Object collect = this.filter.collect(new SetMappingFlow(styles, this.amounts), (Continuation) continuation);
        // A suspended upstream collect passes COROUTINE_SUSPENDED up; completion is reported as
        // Unit.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
