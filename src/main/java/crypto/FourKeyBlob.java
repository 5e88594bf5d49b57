/*
 * Holds four byte arrays, built on KeyBase from a KeySize rather than a Variant. Each array goes
 * through ArrayUtils.copy both when stored and when returned by its getter.
 */
package crypto;

import app.util.ArrayUtils;

import keys.KeyBase;

public final class FourKeyBlob extends KeyBase {
    public final byte[] keyA;
    public final byte[] keyB;
    public final byte[] keyC;
    public final byte[] keyD;

    public FourKeyBlob(KeySize keySize, byte[] keyA, byte[] keyB, byte[] keyC, byte[] keyD) {
        // Passes true as KeyBase's second argument, the same flag FiveKeyBlob uses.
        super(keySize, true);
        this.keyA = ArrayUtils.copy(keyA);
        this.keyB = ArrayUtils.copy(keyB);
        this.keyC = ArrayUtils.copy(keyC);
        this.keyD = ArrayUtils.copy(keyD);
    }

    public final byte[] getKeyA() {
        return ArrayUtils.copy(this.keyA);
    }

    public final byte[] getKeyB() {
        return ArrayUtils.copy(this.keyB);
    }

    public final byte[] getKeyC() {
        return ArrayUtils.copy(this.keyC);
    }

    public final byte[] getKeyD() {
        return ArrayUtils.copy(this.keyD);
    }
}
