/*
 * A public key's parameters: an encoding of exactly twice the set's configured length, split into
 * two equal halves, and written back out by getEncoded behind the four-byte set id.
 */
package keyparams;

import arrays.ArrayUtil;
import keybase.KeyParameters;
import support.BytePacking;

public final class PublicKeyImpl extends KeyParameters
{
    public final BytePair publicData;
    
    public PublicKeyImpl(final ParamSet set, final byte[] array) {
        super(set, false);
        final int size = set.config.length();
        // Rejects anything but exactly 2*size bytes: with size 16, only a 32-byte array passes,
        // giving halves from offset 0 to 16 and from 16 to 32.
        if (array.length != size * 2) {
            throw new IllegalArgumentException("public key encoding does not match parameters");
        }
        this.publicData = new BytePair(ArrayUtil.copyRange(0, array, size), ArrayUtil.copyRange(size, array, size * 2));
    }
    
    public final byte[] getEncoded() {
        final int id = ((ParamSet)super.params).id;
        final byte[] array = new byte[4];
        BytePacking.writeInt(id, array, 0);
        // Output is 4 + 2*size bytes, 36 for size 16; there are no separators, so the halves are
        // found by size alone.
        return ArrayUtil.concat(array, this.publicData.first, this.publicData.second);
    }
}
