/*
 * Holds the paused state of GroupRepository.loadGroupChannels: label records the resume point and
 * result receives the value delivered when the call resumes.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChannelGContinuation extends ContinuationImpl {
    int label;
    Object result;
    final GroupRepository this$0;

    public ChannelGContinuation(GroupRepository groupRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = groupRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this frame as resuming, so loadGroupChannels continues from it.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.loadGroupChannels(null, null, this);
    }
}
