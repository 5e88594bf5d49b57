package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import java.util.Set;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Each collection wraps the downstream collector in a new IdMappingFlow over the list flow it was
 * given (a playlist's favourites or recents).
 */
public final class ActionFlow implements Flow<Set<String>> {
    final Flow parent;

    public ActionFlow(Flow flow) {
        this.parent = flow;
    }

    @Override
    public final Object collect(FlowCollector flowCollector, Continuation continuation) {
        Object collect = this.parent.collect(new IdMappingFlow(flowCollector), (Continuation) continuation);
        // Passes a suspension marker straight up; any other completion result becomes Unit.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
