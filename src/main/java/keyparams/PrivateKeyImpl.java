/*
 * A private key's parameters: two byte arrays kept in a TaggedPair with the tag 10, two more in a
 * BytePair, and getEncoded, which lays all four out behind the four-byte parameter set id.
 */
package keyparams;

import common.TaggedPair;
import keybase.KeyParameters;
import support.BytePacking;

public final class PrivateKeyImpl extends KeyParameters
{
    public final TaggedPair keyState;
    public final BytePair extraParams;
    
    public PrivateKeyImpl(final ParamSet set, final byte[] array, final byte[] array2, final byte[] array3, final byte[] array4) {
        // Passes true to KeyParameters, where PublicKeyImpl passes false.
        super(set, true);
        this.keyState = new TaggedPair(array, 10, array2);
        this.extraParams = new BytePair(array3, array4);
    }
    
    public final byte[] getEncoded() {
        final int id = ((ParamSet)super.params).id;
        final byte[] array = new byte[4];
        BytePacking.writeInt(id, array, 0);
        // id, then the private parts, then the public parts
        final byte[][] array2 = { array, (byte[])keyState.first, (byte[])keyState.second, extraParams.first, extraParams.second };
        int length = 0;
        // The first pass sums lengths so the output is allocated at its exact size; with four
        // 16-byte parts that is 4 + 64 = 68 bytes, and a null part fails here with
        // NullPointerException.
        for (int i = 0; i != 5; ++i) {
            length += array2[i].length;
        }
        final byte[] array3 = new byte[length];
        int n = 0;
        // n is the write offset, advanced by each part's length so parts sit back to back with no
        // separators; a reader must know each part's length to split them again.
        for (int j = 0; j != 5; ++j) {
            final byte[] array4 = array2[j];
            System.arraycopy(array4, 0, array3, n, array4.length);
            n += array2[j].length;
        }
        return array3;
    }
}
