/*
 * Holds a raw LinkedHashMap, which keeps its entries in insertion order.
 */
package autofill;

import java.util.LinkedHashMap;

public final class ViewRegistry {
    public final LinkedHashMap entries = new LinkedHashMap();
}
