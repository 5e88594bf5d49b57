/*
 * Continuation for AppSettings2.loadOverrides. On resume, invokeSuspend records the outcome and
 * calls loadOverrides again with this object, so it picks up from label with the two saved object
 * slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LoadOverridesContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object result;
  int label;
  final AppSettings2 this$0;

  public LoadOverridesContinuation(AppSettings2 appSettings2, Continuation completion) {
    super(completion);
    this.this$0 = appSettings2;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.loadOverrides(null, this);
  }
}
