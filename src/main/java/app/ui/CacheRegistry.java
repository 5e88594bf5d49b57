/*
 * Process-wide static maps, both keyed by string: one holds Snap snapshots, the other holds
 * restore positions.
 */
package app.ui;

import java.util.HashMap;

public abstract class CacheRegistry {
    public static final HashMap<String, Snap> snapshots = new HashMap<>();
    public static final HashMap<String, Integer> restorePositions = new HashMap<>();
}
