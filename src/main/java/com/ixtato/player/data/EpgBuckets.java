/*
 * Holds four lists of string-keyed maps and an insertion-ordered map from strings to string lists.
 * The getters return the internal collections themselves, not copies, so callers fill and read
 * them directly, and what they add shows up in isEmpty and size.
 */
package com.ixtato.player.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EpgBuckets {
    private final List<Map<String, Object>> items = new ArrayList();
    private final List<Map<String, Object>> groups = new ArrayList();
    private final List<Map<String, Object>> shows = new ArrayList();
    private final List<Map<String, Object>> links = new ArrayList();
    private final Map<String, List<String>> indexed = new LinkedHashMap();

    public final List getItems() {
        return this.groups;
    }

    public final Map<String, List<String>> getIndexed() {
        return this.indexed;
    }

    public final List getShows() {
        return this.links;
    }

    public final List getLinks() {
        return this.shows;
    }

    public final List getGroups() {
        return this.items;
    }

    /**
     * True only when all four lists are empty; entries in indexed are not considered.
     */
    public final boolean isEmpty() {
        return this.items.isEmpty() && this.groups.isEmpty() && this.shows.isEmpty() && this.links.isEmpty();
    }

    /**
     * Sums the four list sizes; for example, 2 and 3 entries in two lists give 5. The indexed map
     * is not counted.
     */
    public final int size() {
        return this.items.size() + this.groups.size() + this.shows.size() + this.links.size();
    }
}
