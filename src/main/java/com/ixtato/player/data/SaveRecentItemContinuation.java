/*
 * Continuation for UserListRepository.saveRecentItem, which keeps only result and label. On
 * resume, invokeSuspend stores the outcome and re-enters saveRecentItem with this object.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SaveRecentItemContinuation extends ContinuationImpl {
  Object result;
  int label;
  final UserListRepository this$0;

  public SaveRecentItemContinuation(UserListRepository userListRepository, Continuation completion) {
    super(completion);
    this.this$0 = userListRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.saveRecentItem(null, null, this);
  }
}
