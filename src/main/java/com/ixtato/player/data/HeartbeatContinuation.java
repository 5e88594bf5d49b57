package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state of UserListRepository.doApplyTheme; logType takes the resumed value while impl
 * and L$1 keep its locals.
 */
public final class HeartbeatContinuation extends ContinuationImpl {
    Object impl;
    Object L$1;
    int label;
    final UserListRepository verifyKey;
    Object logType;

    public HeartbeatContinuation(UserListRepository userListRepository, Continuation continuation) {
        super(continuation);
        this.verifyKey = userListRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.logType = obj;
        this.label |= Integer.MIN_VALUE;
        // doApplyTheme is re-entered with this object and resumes at the saved label.
        return this.verifyKey.doApplyTheme(null, this);
    }
}
