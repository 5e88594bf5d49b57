/*
 * Caps a String-to-HeroDetails map at 24 entries, built on LinkedHashMap. The lookup, containment
 * and removal overrides check the argument types first: a non-String key or non-HeroDetails value
 * gives false, null or the default without searching the map. compute, merge, putIfAbsent, replace
 * and forEach pass straight to LinkedHashMap. Because the map is a raw type, put can still store
 * other types, and the HeroDetails casts in get and remove would then throw ClassCastException.
 */
package com.ixtato.player.data;

import java.util.LinkedHashMap;
import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class LruStringCache extends LinkedHashMap {
    /**
     * When accessOrder is true, each get moves its entry to the end, so the size cap evicts the
     * least recently used entry. When it is false, the cap evicts the oldest inserted entry.
     */
    public LruStringCache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }

    @Override
    public final Object compute(Object key, BiFunction function) {
        return super.compute(key, function);
    }

    @Override
    public final Object computeIfAbsent(Object key, Function function) {
        return super.computeIfAbsent(key, function);
    }

    @Override
    public final Object computeIfPresent(Object key, BiFunction function) {
        return super.computeIfPresent(key, function);
    }

    @Override
    public final boolean containsKey(Object key) {
        // A non-String key cannot be present under the intended key type, so the map is not
        // searched.
        if (!(key instanceof String)) {
            return false;
        }
        return super.containsKey((String) key);
    }

    @Override
    public final boolean containsValue(Object value) {
        // Only HeroDetails values are searched for; anything else, including null, returns false.
        if (!(value instanceof HeroDetails)) {
            return false;
        }
        return super.containsValue((HeroDetails) value);
    }

    @Override
    public final void forEach(BiConsumer consumer) {
        super.forEach(consumer);
    }

    @Override
    public final Object get(Object key) {
        // A non-String key returns null, the same result as a missing entry, so callers cannot
        // tell the two cases apart.
        if (!(key instanceof String)) {
            return null;
        }
        return (HeroDetails) super.get((String) key);
    }

    @Override
    public final Object getOrDefault(Object key, Object defaultValue) {
        boolean isString;
        // A non-String key returns defaultValue unchanged, whatever its type.
        if (key instanceof String) {
            isString = true;
        } else {
            isString = false;
        }
        if (!isString) {
            return defaultValue;
        }
        // For a String key, defaultValue must be a HeroDetails or null, otherwise the cast throws
        // ClassCastException before the lookup.
        return (HeroDetails) super.getOrDefault((String) key, (HeroDetails) defaultValue);
    }

    @Override
    public final Object merge(Object key, Object value, BiFunction function) {
        return super.merge(key, value, function);
    }

    @Override
    public final Object putIfAbsent(Object key, Object value) {
        return super.putIfAbsent(key, value);
    }

    @Override
    public final Object remove(Object key) {
        // A non-String key returns null and leaves the map unchanged.
        if (!(key instanceof String)) {
            return null;
        }
        return (HeroDetails) super.remove((String) key);
    }

    // Evicts the eldest entry once more than 24 are held
    @Override
    public final boolean removeEldestEntry(java.util.Map.Entry entry) {
        // LinkedHashMap calls this after each insertion. For example, the 25th distinct key makes
        // the size 25, which is greater than 24, so the eldest entry is removed and the map is
        // back at 24.
        return super.size() > 24;
    }

    @Override
    public final Object replace(Object key, Object value) {
        return super.replace(key, value);
    }

    @Override
    public final void replaceAll(BiFunction function) {
        super.replaceAll(function);
    }

    @Override
    public final boolean remove(Object key, Object value) {
        boolean isValue;
        // The entry is removed only when the key is a String and the value is a HeroDetails; any
        // other pair returns false at once.
        if (!(key instanceof String)) {
            return false;
        }
        if (!(value instanceof HeroDetails)) {
            isValue = false;
        } else {
            isValue = true;
        }
        if (!isValue) {
            return false;
        }
        return super.remove((String) key, (HeroDetails) value);
    }

    @Override
    public final boolean replace(Object key, Object oldValue, Object newValue) {
        return super.replace(key, oldValue, newValue);
    }
}
