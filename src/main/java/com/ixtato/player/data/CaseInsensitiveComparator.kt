package com.ixtato.player.data

import java.util.Locale

/** Orders pairs by their first value, ignoring case in [locale]. */
class CaseInsensitiveComparator(private val locale: Locale) : Comparator<Pair<String, *>> {
    /**
     * Both keys are lowercased on each comparison. Keys equal except for case give 0, and the
     * second values are never compared.
     */
    override fun compare(a: Pair<String, *>, b: Pair<String, *>): Int =
        compareValues(a.first.lowercase(locale), b.first.lowercase(locale))
}
