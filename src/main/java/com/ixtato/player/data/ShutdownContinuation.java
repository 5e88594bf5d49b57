package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds AppSettings.initConfig between suspensions; logType takes the resumed value and L$0 keeps
 * a local.
 */
public final class ShutdownContinuation extends ContinuationImpl {
    Object L$0;
    Object logType;
    int label;
    final AppSettings state;

    public ShutdownContinuation(AppSettings appSettings, Continuation continuation) {
        super(continuation);
        this.state = appSettings;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // initConfig is re-entered with this object and continues at the saved label.
        return this.state.initConfig(this);
    }
}
