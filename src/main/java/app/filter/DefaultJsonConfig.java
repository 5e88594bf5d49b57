/*
 * Creates one shared DefaultJsonConfig during class initialization and exposes it as INSTANCE.
 */
package app.filter;

/** Shared default configuration instance. */
public final class DefaultJsonConfig extends JsonConfigBase {
  public static final DefaultJsonConfig INSTANCE;

  static {
    DefaultJsonConfig instance = new DefaultJsonConfig();
    INSTANCE = instance;
  }
}
