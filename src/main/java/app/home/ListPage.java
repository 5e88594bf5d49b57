package app.home;

import java.util.List;

/**
 * One page of list items. limit may be null, and timestamp is 0 when defaulted.
 */
public final class ListPage {
    public final List items;
    public final Integer limit;
    public final long timestamp;

    public ListPage(List items, Integer limit, long timestamp) {
        this.items = items;
        this.limit = limit;
        this.timestamp = timestamp;
    }

    // Bits in mask mark which arguments fall back to their defaults.
    public ListPage(List list, Integer num, long j, int mask) {
        // For example, mask 6 gives ListPage(list, null, 0L). Bit 1 is never checked, so items is
        // always kept.
        this(list, (mask & 2) != 0 ? null : num, (mask & 4) != 0 ? 0L : j);
    }
}
