package app.filter;

import app.parse.LexerBase;
import app.text.TextSearch;

/** Lexer over a JSON string held in memory; whitespace and comments between tokens are skipped. */
public final class JsonLexer extends LexerBase {
  public JsonLexer(final String source) {
    super(source);
  }

  @Override
  public boolean canConsumeValue() {
    int cur = this.skipWhitespaces();
    String text = (String) this.source;
    boolean canConsume = false;
    if (cur < text.length() && cur != -1) {
      char next = ((String) this.source).charAt(cur);
      // Codes 44, 58, 93 and 125 are ',', ':', ']' and '}', which cannot start a value, so for "
      // ]" the method returns false.
      if (next != 44 && next != 58 && next != 93 && next != 125) {
        canConsume = true;
      }
    }

    return canConsume;
  }

  @Override
  public byte peekNextToken() {
    int cur = this.skipWhitespaces();
    if (cur < ((String) this.source).length() && cur != -1) {
      // Only the token start is stored, so a later consume reads the same character again.
      this.currentPosition = cur;
      char next = ((String) this.source).charAt(cur);
      return ScrollToSelected.charToTokenClass(next);
    } else {
      // end of input
      return 10;
    }
  }

  @Override
  public byte consumeNextToken() {
    int cur = this.skipWhitespaces();
    if (cur < ((String) this.source).length() && cur != -1) {
      this.currentPosition = cur + 1;
      char next = ((String) this.source).charAt(cur);
      return ScrollToSelected.charToTokenClass(next);
    } else {
      // end of input
      return 10;
    }
  }

  @Override
  public void consumeNextToken(char expected) {
    int cur = this.skipWhitespaces();
    if (cur < ((String) this.source).length() && cur != -1) {
      // On a mismatch the cursor has already moved past the wrong character; at end of input it is
      // set to -1.
      char next = ((String) this.source).charAt(cur++);
      this.currentPosition = cur;
      if ((int) next != (int) expected) {
        this.unexpectedToken(expected);
        throw null;
      }
    } else {
      this.currentPosition = -1;
      this.unexpectedToken(expected);
      throw null;
    }
  }

  @Override
  public int skipWhitespaces() {
    // For "  // x\n 1" starting at 0: the spaces move cur to 2, the line comment jumps past the
    // newline at 6 to 7, one more space gives 8, and '1' stops the scan, so 8 is stored and
    // returned.
    int cur = this.currentPosition;
    if (cur == -1) {
      return cur;
    } else {
      while (true) {
        if (cur < ((String) this.source).length()) {
          char ch = ((String) this.source).charAt(cur);
          if (ch != 32 && ch != 10 && ch != 13 && ch != 9) {
            // A '/' that is the last character, or is not followed by '/' or '*', stops the scan
            // and is read as a token; an unclosed block comment fails with the cursor at the end.
            if (ch == 47) {
              int peek = cur + 1;
              if (peek >= ((String) this.source).length()) {
                break;
              }

              char next = ((String) this.source).charAt(peek);
              int end;
              if (next != 42) {
                if (next != 47) {
                  break;
                }

                // line comment: skip past the next line break
                cur += 2;

                end = TextSearch.indexOf((String) this.source,
                    '\n',
                    cur,
                    false,
                    4);
                if (end == -1) {
                  cur = ((String) this.source).length();
                  continue;
                }

                cur = end + 1;
                continue;
              } else {
                // block comment: skip past the closing marker
                cur += 2;

                end = TextSearch.indexOf((String) this.source,
                    "*/",
                    cur,
                    false,
                    4);
                if (end == -1) {
                  this.currentPosition = ((String) this.source).length();
                  fail(this,
                      "Expected end of the block comment: \"*/\", but had EOF instead",
                      0,
                      null,
                      6);
                  throw null;
                }

                cur = end + 2;
                continue;
              }
            }
            break;
          }

          ++cur;
          continue;
        }

        this.currentPosition = cur;
        return cur;
      }

      this.currentPosition = cur;
      return cur;
    }
  }
}
