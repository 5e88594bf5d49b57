package com.ixtato.player.data;

import java.util.Comparator;
import java.util.HashMap;

/** Orders items by the rank the map holds for their key. */
public final class RankComparator implements Comparator {
    final HashMap BurstRateLimiter;

    public RankComparator(HashMap hashMap) {
        this.BurstRateLimiter = hashMap;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // A key missing from the map yields a null rank, because HashMap.get returns null for it.
        return kotlin.comparisons.ComparisonsKt.compareValues((Integer) this.BurstRateLimiter.get(((MediaRef) obj).getKey()), (Integer) this.BurstRateLimiter.get(((MediaRef) obj2).getKey()));
    }
}
