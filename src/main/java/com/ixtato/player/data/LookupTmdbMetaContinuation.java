/*
 * Continuation for XtreamCatalogRepository.lookupTmdbMeta. On resume, invokeSuspend records the
 * outcome and re-enters lookupTmdbMeta with this object, so the lookup continues from label using
 * its five saved object slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LookupTmdbMetaContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object third;
  Object fourth;
  Object fifth;
  Object result;
  int label;
  final XtreamCatalogRepository this$0;

  public LookupTmdbMetaContinuation(XtreamCatalogRepository xtreamCatalogRepository, Continuation completion) {
    super(completion);
    this.this$0 = xtreamCatalogRepository;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.lookupTmdbMeta(null, null, null, this);
  }
}
