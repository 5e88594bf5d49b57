/*
 * Keeps readObject's current result, reader, field map and key across a suspension, with label
 * recording where to resume; resuming calls the static UpdateResult.readObject with owner.
 */
package app.filter;

import app.recursion.RecursiveScope;

import java.util.LinkedHashMap;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Continuation state for {@link UpdateResult#readObject}. */
public final class ObjectReadContinuation extends ContinuationImpl {
  public int label;
  public Object result;
  public UpdateResult current;
  public RecursiveScope reader;
  public LinkedHashMap fields;
  public String key;
  public final UpdateResult owner;

  public ObjectReadContinuation(final UpdateResult owner, final Continuation completion) {
    super(completion);
    this.owner = owner;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    // Sets the sign bit of label while keeping its lower bits, then re-enters with a null second
    // argument.
    this.label |= Integer.MIN_VALUE;
    return UpdateResult.readObject(this.owner, null, this);
  }
}
