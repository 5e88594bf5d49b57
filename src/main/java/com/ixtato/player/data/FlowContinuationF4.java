/*
 * Resume state for UserListRepository.saveRecentItem, with no fields beyond result and label.
 * invokeSuspend records the outcome, sets label's sign bit and calls saveRecentItem again with
 * this continuation last.
 */
package com.ixtato.player.data;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;

public final class FlowContinuationF4 extends ContinuationImpl {
    final UserListRepository this$0;
    Object result;
    int label;

    public FlowContinuationF4(UserListRepository userListRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = userListRepository;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.saveRecentItem(null, null, this);
    }
}
