/*
 * A flow that wraps each collection: collect subscribes to upstream through a new
 * SettingsFlowCollector holding the downstream collector and the AppSettings, so the settings are
 * consulted as values pass.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.Flow;
import kotlin.coroutines.intrinsics.CoroutineSingletons;

public final class FlowMapper implements Flow {

    final Flow upstream;

    final AppSettings settings;

    public FlowMapper(Flow flow, AppSettings appSettings) {
        this.upstream = flow;
        this.settings = appSettings;
    }

    @Override
    public final Object collect(FlowCollector collector, Continuation continuation) {
        Object objCollect = this.upstream.collect(new SettingsFlowCollector(collector, this.settings), continuation);
        // Returns COROUTINE_SUSPENDED unchanged while upstream is suspended, otherwise Unit once
        // it completes.
        return objCollect == CoroutineSingletons.COROUTINE_SUSPENDED ? objCollect : Unit.INSTANCE;
    }
}
