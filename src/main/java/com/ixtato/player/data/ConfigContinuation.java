package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for the static AppSettings2.knownOffset, which takes the settings instance as
 * its first argument; result receives the resumed value.
 */
public final class ConfigContinuation extends ContinuationImpl {
    Object result;
    int label;
    final AppSettings2 settings;

    public ConfigContinuation(AppSettings2 appSettings2, Continuation continuation) {
        super(continuation);
        this.settings = appSettings2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        // Passing settings back lets knownOffset resume on the same instance.
        return AppSettings2.knownOffset(this.settings, null, null, this);
    }
}
