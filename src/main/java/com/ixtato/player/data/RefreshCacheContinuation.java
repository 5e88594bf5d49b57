/*
 * Continuation for AppSettings2.refreshCache. On resume, invokeSuspend stores the outcome in
 * result and calls refreshCache again with this object. The refresh then continues from label with
 * the seven saved object slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RefreshCacheContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object third;
  Object fourth;
  Object fifth;
  Object sixth;
  Object seventh;
  Object result;
  int label;
  final AppSettings2 this$0;

  public RefreshCacheContinuation(AppSettings2 appSettings2, Continuation completion) {
    super(completion);
    this.this$0 = appSettings2;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.refreshCache(null, this);
  }
}
