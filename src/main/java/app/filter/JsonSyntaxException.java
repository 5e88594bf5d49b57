package app.filter;

import app.serial.SerialFormatException;

/**
 * Carries only a message, which is passed to SerialFormatException.
 */
public final class JsonSyntaxException extends SerialFormatException {
  public JsonSyntaxException(String message) {
    super(message);
  }
}
