/*
 * Orders Category objects by the integer position their id maps to in a supplied map, for sorting
 * category lists into a stored order.
 */
package com.ixtato.player.data;

import com.ixtato.player.core.net.Category;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import kotlin.comparisons.ComparisonsKt;

public final class CategoryOrderComparator implements Comparator {
    final Map $order;

    /**
     * The map is kept as given, so later changes to it alter how this comparator orders
     * categories.
     */
    public CategoryOrderComparator(LinkedHashMap map) {
        this.$order = map;
    }

    // Categories without a stored position sort after all ordered ones.
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        Category category = (Category) first;
        Integer order = (Integer) this.$order.get(category.getId());
        // Example: with order {a=0, b=2}, comparing a with an unmapped c compares 0 against
        // MAX_VALUE, so a sorts first; two unmapped categories compare equal, as does any category
        // stored at MAX_VALUE.
        Integer firstOrder = order != null ? order.intValue() : Integer.MAX_VALUE;
        Category category2 = (Category) second;
        Integer order2 = (Integer) this.$order.get(category2.getId());
        return ComparisonsKt.compareValues(firstOrder, order2 != null ? order2.intValue() : Integer.MAX_VALUE);
    }
}
