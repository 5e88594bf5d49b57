package com.ixtato.player.data;

import java.util.Comparator;

public final class ContentOrderComparator implements Comparator {
    final Comparator logType;

    public ContentOrderComparator(M3.g0_2 itemComparators) {
        this.logType = itemComparators;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.logType.compare(obj, obj2);
        // The d fields are compared only on a tie; both must be mutually Comparable, or the
        // comparison throws.
        return compare == 0 ? o3.f.u((Comparable) ((o4.n_2) obj).d, (Comparable) ((o4.n_2) obj2).d) : compare;
    }
}
