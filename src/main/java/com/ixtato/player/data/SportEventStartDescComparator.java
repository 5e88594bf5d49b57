package com.ixtato.player.data;

import com.ixtato.player.core.net.SportEvent;

import java.util.Comparator;

    public final class SportEventStartDescComparator implements Comparator {
    final Comparator comparator;

    public SportEventStartDescComparator(M3.g0_2 comparator) {
        this.comparator = comparator;
    }

     @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.comparator.compare(obj, obj2);
        // Arguments are swapped relative to SportEventStartComparator, reversing the tie-break on
        // start values; casts still run only on ties.
        return compare == 0 ? o3.f.u(Long.valueOf(((SportEvent) obj2).getStart()), Long.valueOf(((SportEvent) obj).getStart())) : compare;
    }
}
