package app.filter;

import app.collection.ValueDeque;

public abstract class JsonConfigBase {
  public final ValueDeque buffer;
  public int depth;

  public JsonConfigBase() {
    // Each instance owns a fresh buffer, and depth starts at zero.
    this.buffer = new ValueDeque();
  }
}
