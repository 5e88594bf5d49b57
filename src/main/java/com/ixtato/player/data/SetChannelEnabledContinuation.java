/*
 * Continuation for ProfileRepository.setChannelEnabled. On resume, invokeSuspend keeps the outcome
 * in result and calls setChannelEnabled again with this object, so it continues from label using
 * the two saved object slots and flag.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SetChannelEnabledContinuation extends ContinuationImpl {
  Object first;
  Object second;
  boolean flag;
  Object result;
  int label;
  final ProfileRepository this$0;

  public SetChannelEnabledContinuation(ProfileRepository profileRepository, Continuation completion) {
    super(completion);
    this.this$0 = profileRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.setChannelEnabled(null, false, this);
  }
}
