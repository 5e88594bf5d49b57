package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * State kept while HomeRowCache.all is suspended; logType receives the resumed value, and L$0, L$2
 * and L$4 hold its locals.
 */
public final class SettingsContinuation extends ContinuationImpl {
    int label;
    Object logType;
    final HomeRowCache caches;
    Object L$0;
    Object L$2;
    Object L$4;

    public SettingsContinuation(HomeRowCache homeRowCache, Continuation continuation) {
        super(continuation);
        this.caches = homeRowCache;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // all resumes at the marked label using this object.
        return this.caches.all(this);
    }
}
