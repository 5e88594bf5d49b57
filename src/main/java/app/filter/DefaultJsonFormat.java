/*
 * Holds one eagerly created shared instance, available as INSTANCE.
 */
package app.filter;

public final class DefaultJsonFormat {
  public static final DefaultJsonFormat INSTANCE;

  static {
    DefaultJsonFormat instance = new DefaultJsonFormat();
    INSTANCE = instance;
  }
}
