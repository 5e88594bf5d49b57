/*
 * Holds one byte array, stored through ArrayUtils.copy, on KeyBase with false as the flag.
 */
package crypto;

import app.util.ArrayUtils;

import keys.KeyBase;

public final class SingleKeyBlob extends KeyBase {
    public final byte[] key;

    public SingleKeyBlob(Variant variant, byte[] key) {
        super(variant, false);
        this.key = ArrayUtils.copy(key);
    }
}
