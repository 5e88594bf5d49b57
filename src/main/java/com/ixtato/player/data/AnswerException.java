/*
 * Checked exception that carries a reason; a null reason gives the message "no answer", but
 * getReason still returns null.
 */
package com.ixtato.player.data;

public final class AnswerException extends Exception {
  public static final int $stable = 0;
  private final String reason;

  public AnswerException(String str) {
    super(str == null ? "no answer" : str);
    this.reason = str;
  }

  public final String getReason() {
    return this.reason;
  }
}
