package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Flow that collects the wrapped flow through a new FilteredIdFlow made from the downstream
 * collector and the ProfileRepository, created afresh for every collection.
 */
public final class ScopedFlow implements Flow {
    final Flow health;
    final ProfileRepository requireService;

    public ScopedFlow(Flow flow, ProfileRepository profileRepository) {
        this.health = flow;
        this.requireService = profileRepository;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object collect = this.health.collect(new FilteredIdFlow(collector, this.requireService), (Continuation) continuation);
        // COROUTINE_SUSPENDED goes up unchanged so the caller suspends; otherwise upstream
        // completed and Unit is returned.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
