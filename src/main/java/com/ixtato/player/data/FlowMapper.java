package com.ixtato.player.data;

import basics.Unit;
import coroutines.Continuation;
import coroutines.flow.Collector;
import coroutines.flow.Flow;
import intrinsics.CoroutineSingletons;

public final class FlowMapper implements Flow {

    final Flow upstream;

    final AppSettings settings;

    public FlowMapper(Flow flow, AppSettings appSettings) {
        this.upstream = flow;
        this.settings = appSettings;
    }

    @Override
    public final Object collect(Collector collector, Continuation continuation) {
        // Upstream values reach the collector through SettingsFlowCollector with these settings. A
        // suspended marker passes through; other results become Unit.
        Object objCollect = this.upstream.collect(new SettingsFlowCollector(collector, this.settings), continuation);
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
