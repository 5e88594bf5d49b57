/*
 * Collector whose emit ignores the value it gets and only passes Unit.INSTANCE to the n method of
 * the stored channel object.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/** Passes Unit to the channel for every collected value. */
public final class ActionCollector implements FlowCollector {
    final P4.i_2 _channel;

    public ActionCollector(P4.i_2 channel) {
        this._channel = channel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        P4.u_2 channel = this._channel;
        channel.n(Unit.INSTANCE);
        // Returns Unit directly, so emit does not suspend.
        return Unit.INSTANCE;
    }
}
