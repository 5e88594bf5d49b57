/*
 * Base that gives each instance a new Kotlin ArrayDeque buffer and a mutable depth counter.
 */
package app.filter;

import kotlin.collections.ArrayDeque;

public abstract class JsonConfigBase {
  public final ArrayDeque buffer;
  public int depth;

  public JsonConfigBase() {
    this.buffer = new ArrayDeque();
  }
}
