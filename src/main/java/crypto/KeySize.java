/*
 * Wraps an int value; six shared constants are predefined, each named after the value it holds,
 * and the public constructor allows other values.
 */
package crypto;

public final class KeySize {
    public static final KeySize size1039 = new KeySize(1039);
    public static final KeySize size1184 = new KeySize(1184);
    public static final KeySize size1349 = new KeySize(1349);
    public static final KeySize size1455 = new KeySize(1455);
    public static final KeySize size1847 = new KeySize(1847);
    public static final KeySize size897 = new KeySize(897);
    public final int value;

    public KeySize(int value) {
        this.value = value;
    }
}
