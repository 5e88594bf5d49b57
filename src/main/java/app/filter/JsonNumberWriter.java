/*
 * Formats integral values as decimal text, treating their bits as unsigned, and passes the digits
 * to print, or to printQuoted when quoteNumbers is set.
 */
package app.filter;

import app.output.SegmentCursor;
import app.util.TextComposer;

/**
 * Writes byte, short, int and long values as unsigned decimals, quoted when
 * {@code quoteNumbers} is set.
 */
public final class JsonNumberWriter extends TextComposer {
  private final boolean quoteNumbers;

  public JsonNumberWriter(final SegmentCursor sb, final boolean quoteNumbers) {
    super(sb);
    this.quoteNumbers = quoteNumbers;
  }

  @Override
  public void writeLong(long v) {
    String digits = "0";
    if (v > 0L) {
      digits = Long.toString(v);
    } else if (v < 0L) {
      // Negative values are printed as their unsigned 64-bit magnitude.
      char[] buffer = new char[64];
      int pos = 63;
      // (v >>> 1) / 5 is the unsigned value divided by 10, and v - quotient*10 is its last digit:
      // for v = -1 the quotient is 1844674407370955161, the wrapped product is -6, and the digit
      // is 5, giving 18446744073709551615.
      long quotient = (v >>> 1) / 5;
      buffer[pos] = Character.forDigit((int) (v - quotient * 10), 10);
      while (quotient > 0L) {
        pos--;
        buffer[pos] = Character.forDigit((int) (quotient % 10), 10);
        quotient /= 10;
      }
      digits = new String(buffer, pos, 64 - pos);
    }
    if (this.quoteNumbers) {
      this.printQuoted(digits);
    } else {
      this.print(digits);
    }
  }

  @Override
  public void writeByte(byte v) {
    if (this.quoteNumbers) {
      // Masking widens without the sign: byte -1 prints 255, short -1 prints 65535 and int -1
      // prints 4294967295.
      this.printQuoted(String.valueOf(v & 255));
    } else {
      this.print(String.valueOf(v & 255));
    }
  }

  @Override
  public void writeInt(int v) {
    if (this.quoteNumbers) {
      this.printQuoted(Long.toString(4294967295L & (long) v));
    } else {
      this.print(Long.toString(4294967295L & (long) v));
    }
  }

  @Override
  public void writeShort(short v) {
    if (this.quoteNumbers) {
      this.printQuoted(String.valueOf(v & '\uffff'));
    } else {
      this.print(String.valueOf(v & '\uffff'));
    }
  }
}
