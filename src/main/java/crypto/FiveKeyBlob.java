/*
 * Holds five byte arrays, built on KeyBase with a Variant and true as the flag. Each array passes
 * through ArrayUtils.copy when it is stored and again in each getter. The public fields give
 * direct access to the stored arrays, unlike the getters.
 */
package crypto;

import app.util.ArrayUtils;

import keys.KeyBase;

public final class FiveKeyBlob extends KeyBase {
    public final byte[] keyA;
    public final byte[] keyB;
    public final byte[] keyC;
    public final byte[] keyD;
    public final byte[] keyE;

    public FiveKeyBlob(Variant variant, byte[] keyA, byte[] keyB, byte[] keyC, byte[] keyD, byte[] keyE) {
        // Passes true to KeyBase, as FourKeyBlob does, while SingleKeyBlob passes false.
        super(variant, true);
        this.keyA = ArrayUtils.copy(keyA);
        this.keyB = ArrayUtils.copy(keyB);
        this.keyC = ArrayUtils.copy(keyC);
        this.keyD = ArrayUtils.copy(keyD);
        this.keyE = ArrayUtils.copy(keyE);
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

    public final byte[] getKeyE() {
        return ArrayUtils.copy(this.keyE);
    }
}
