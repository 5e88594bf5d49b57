package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Resume frame for pushState. It keeps no locals, only the resume point and result.
 */
public final class PushStateContinuation extends ContinuationImpl {
  Object result;
  int label;
  final AppStateSync this$0;

  public PushStateContinuation(AppStateSync appStateSync, Continuation completion) {
    super(completion);
    this.this$0 = appStateSync;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    // A COROUTINE_SUSPENDED return keeps the caller waiting. Anything else completes it.
    return this.this$0.pushState(null, this);
  }
}
