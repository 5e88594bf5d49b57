/*
 * A fixed table of 36 parameter sets, each pairing an integer id with an EngineConfig, plus a
 * public map from id to set. The constants are created first, then the static block registers each
 * one in byId under its id. PublicKeyImpl and PrivateKeyImpl each keep a ParamSet and write its id
 * as the first four bytes of their encodings, so the id is the value that ties an encoded key back
 * to one of these sets.
 */
package keyparams;

import keyengine.EngineConfig;

import java.util.HashMap;

public final class ParamSet
{
    /**
     * Ids come in runs of six; within each run the first EngineConfig argument steps 16, 16, 24,
     * 24, 32, 32, while the second argument is 2 for the 65xxx and 66xxx ids, 3 for the 131xxx ids
     * and 1 for the 196xxx and 197xxx ids.
     */
    public static final ParamSet ID_65793 = new ParamSet(65793, new EngineConfig(16, 2));
    public static final ParamSet ID_65794 = new ParamSet(65794, new EngineConfig(16, 2));
    public static final ParamSet ID_65795 = new ParamSet(65795, new EngineConfig(24, 2));
    public static final ParamSet ID_65796 = new ParamSet(65796, new EngineConfig(24, 2));
    public static final ParamSet ID_65797 = new ParamSet(65797, new EngineConfig(32, 2));
    public static final ParamSet ID_65798 = new ParamSet(65798, new EngineConfig(32, 2));
    public static final ParamSet ID_66049 = new ParamSet(66049, new EngineConfig(16, 2));
    public static final ParamSet ID_66050 = new ParamSet(66050, new EngineConfig(16, 2));
    public static final ParamSet ID_66051 = new ParamSet(66051, new EngineConfig(24, 2));
    public static final ParamSet ID_66052 = new ParamSet(66052, new EngineConfig(24, 2));
    public static final ParamSet ID_66053 = new ParamSet(66053, new EngineConfig(32, 2));
    public static final ParamSet ID_66054 = new ParamSet(66054, new EngineConfig(32, 2));
    public static final ParamSet ID_131329 = new ParamSet(131329, new EngineConfig(16, 3));
    public static final ParamSet ID_131330 = new ParamSet(131330, new EngineConfig(16, 3));
    public static final ParamSet ID_131331 = new ParamSet(131331, new EngineConfig(24, 3));
    public static final ParamSet ID_131332 = new ParamSet(131332, new EngineConfig(24, 3));
    public static final ParamSet ID_131333 = new ParamSet(131333, new EngineConfig(32, 3));
    public static final ParamSet ID_131334 = new ParamSet(131334, new EngineConfig(32, 3));
    public static final ParamSet ID_131585 = new ParamSet(131585, new EngineConfig(16, 3));
    public static final ParamSet ID_131586 = new ParamSet(131586, new EngineConfig(16, 3));
    public static final ParamSet ID_131587 = new ParamSet(131587, new EngineConfig(24, 3));
    public static final ParamSet ID_131588 = new ParamSet(131588, new EngineConfig(24, 3));
    public static final ParamSet ID_131589 = new ParamSet(131589, new EngineConfig(32, 3));
    public static final ParamSet ID_131590 = new ParamSet(131590, new EngineConfig(32, 3));
    public static final ParamSet ID_196865 = new ParamSet(196865, new EngineConfig(16, 1));
    public static final ParamSet ID_196866 = new ParamSet(196866, new EngineConfig(16, 1));
    public static final ParamSet ID_196867 = new ParamSet(196867, new EngineConfig(24, 1));
    public static final ParamSet ID_196868 = new ParamSet(196868, new EngineConfig(24, 1));
    public static final ParamSet ID_196869 = new ParamSet(196869, new EngineConfig(32, 1));
    public static final ParamSet ID_196870 = new ParamSet(196870, new EngineConfig(32, 1));
    public static final ParamSet ID_197121 = new ParamSet(197121, new EngineConfig(16, 1));
    public static final ParamSet ID_197122 = new ParamSet(197122, new EngineConfig(16, 1));
    public static final ParamSet ID_197123 = new ParamSet(197123, new EngineConfig(24, 1));
    public static final ParamSet ID_197124 = new ParamSet(197124, new EngineConfig(24, 1));
    public static final ParamSet ID_197125 = new ParamSet(197125, new EngineConfig(32, 1));
    public static final ParamSet ID_197126 = new ParamSet(197126, new EngineConfig(32, 1));
    /**
     * Raw HashMap from boxed Integer id to ParamSet, filled by the static block below; a get with
     * an id not in the table returns null.
     */
    public static final HashMap byId = new HashMap<>();
    /**
     * Kept boxed; it is the byId key, and the key classes unbox it to an int when writing their
     * encodings.
     */
    public final Integer id;
    public final EngineConfig config;

    // Index every parameter set by its numeric id.
    static {
        // Static initialisation runs in textual order, so every constant and byId already exist
        // when this array is built; moving the block above those declarations would break that.
        ParamSet[] sets = {ID_65793, ID_65794, ID_65795, ID_65796, ID_65797, ID_65798, ID_66049, ID_66050,
                ID_66051, ID_66052, ID_66053, ID_66054, ID_131329, ID_131330, ID_131331, ID_131332, ID_131333,
                ID_131334, ID_131585, ID_131586, ID_131587, ID_131588, ID_131589, ID_131590, ID_196865, ID_196866,
                ID_196867, ID_196868, ID_196869, ID_196870, ID_197121, ID_197122, ID_197123, ID_197124, ID_197125,
                ID_197126};
        // The bound 36 is the array's length: a new constant must be added to the array and the
        // bound raised, or it never reaches byId, and a repeated id would replace the earlier
        // entry.
        for (int index = 0; index < 36; index++) {
            ParamSet set = sets[index];
            byId.put(set.id, set);
        }
    }

    /**
     * Neither argument is checked, so a null id or config is stored as given.
     */
    public ParamSet(Integer id, EngineConfig param) {
        this.id = id;
        this.config = param;
    }
}
