package app.filter;

import kotlinx.serialization.SerializationException;

/**
 * Carries only a message, which is passed to SerializationException.
 */
public final class JsonSyntaxException extends SerializationException {
  public JsonSyntaxException(String message) {
    super(message);
  }
}
