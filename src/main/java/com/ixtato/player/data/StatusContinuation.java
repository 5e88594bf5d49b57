package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state of UserListRepository.auditTrailFlow; impl receives the resumed value and L$0
 * keeps a local.
 */
public final class StatusContinuation extends ContinuationImpl {
    Object L$0;
    Object impl;
    int label;
    final UserListRepository verifyKey;

    public StatusContinuation(UserListRepository userListRepository, Continuation continuation) {
        super(continuation);
        this.verifyKey = userListRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.impl = obj;
        this.label |= Integer.MIN_VALUE;
        // The sign bit on label tells auditTrailFlow that this is its own resumption.
        return this.verifyKey.auditTrailFlow(null, null, this);
    }
}
