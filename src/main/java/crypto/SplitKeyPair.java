package crypto;

import app.util.ArrayUtils;

import keys.KeyBase;

public final class SplitKeyPair extends KeyBase {
    public final byte[] head;
    public final byte[] tail;

    public SplitKeyPair(KeySize keySize, byte[] encoded) {
        super(keySize, false);
        // First 32 bytes form the head, the remainder the tail
        this.head = ArrayUtils.copyRange(0, encoded, 32);
        // The tail starts at head.length: a 100-byte input gives a 32-byte head and a 68-byte
        // tail.
        this.tail = ArrayUtils.copyRange(this.head.length, encoded, encoded.length);
    }
}
