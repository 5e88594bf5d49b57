/*
 * Continuation for ProfileRepository.mergeSyncedProfiles. On resume, invokeSuspend keeps the
 * outcome and calls mergeSyncedProfiles again with only this object, which continues from label
 * with its three saved object slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class MergeSyncedProfilesContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object third;
  Object result;
  int label;
  final ProfileRepository this$0;

  public MergeSyncedProfilesContinuation(ProfileRepository profileRepository, Continuation completion) {
    super(completion);
    this.this$0 = profileRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.mergeSyncedProfiles(this);
  }
}
