/*
 * Continuation for AppStateSync.runSync. When resumed, invokeSuspend records the outcome and calls
 * runSync again with this object, which continues from label with the two saved object slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RunSyncContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object result;
  int label;
  final AppStateSync this$0;

  public RunSyncContinuation(AppStateSync appStateSync, Continuation completion) {
    super(completion);
    this.this$0 = appStateSync;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.runSync(null, this);
  }
}
