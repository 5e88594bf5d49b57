/*
 * Suspension frame for PlayerSettingsMapper.map. invokeSuspend records the resumed result and
 * calls map again with a null input and this frame, which also carries one saved slot.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PollContinuation extends ContinuationImpl {
    final PlayerSettingsMapper owner;

    int label;
    Object result;

    Object saved;

    public PollContinuation(PlayerSettingsMapper PlayerSettingsMapper, Continuation continuation) {
        super(continuation);
        this.owner = PlayerSettingsMapper;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells map this frame is being resumed, so it does not wrap it in a
        // new frame.
        this.label |= Integer.MIN_VALUE;
        return this.owner.map(null, this);
    }
}
