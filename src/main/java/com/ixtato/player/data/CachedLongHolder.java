/*
 * Holds one long value for a Spot owner. The field is volatile, so a value written on one thread
 * is seen by later reads on other threads.
 */
package com.ixtato.player.data;

public final class CachedLongHolder {
  private volatile long cachedAt;
  private final Spot owner;

  public CachedLongHolder(Spot owner) {
    this.owner = owner;
  }

  public final Spot getOwner() {
    return this.owner;
  }

  public final long getValue() {
    return this.cachedAt;
  }

  public final void setValue(long value) {
    this.cachedAt = value;
  }
}
