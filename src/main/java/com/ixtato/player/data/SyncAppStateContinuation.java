/*
 * Continuation for AppStateSync.syncAppState. When resumed, invokeSuspend records the outcome and
 * re-enters syncAppState with this object. The sync then continues from label using the seven
 * object slots, the two flags and the timestamp and sinceMs values it saved.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SyncAppStateContinuation extends ContinuationImpl {
  long timestamp;
  Object result;
  int label;
  Object first;
  Object second;
  Object third;
  Object fourth;
  Object fifth;
  Object sixth;
  Object seventh;
  boolean flagA;
  boolean flagB;
  long sinceMs;
  final AppStateSync this$0;

  public SyncAppStateContinuation(AppStateSync appStateSync, Continuation completion) {
    super(completion);
    this.this$0 = appStateSync;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.syncAppState(null, false, false, this);
  }
}
