/*
 * Both checks need an exact, case-sensitive type string, and isAdult is ignored whenever
 * excludeAdult is false.
 */
package com.ixtato.player.data

/** Movie/series checks, optionally excluding adult items. */
object ItemFilters {
    const val MIN_INT_FLAG = Int.MIN_VALUE

    @JvmStatic
    fun isMovie(item: MediaRef, excludeAdult: Boolean): Boolean =
        item.type == "movie" && !(excludeAdult && item.isAdult)

    @JvmStatic
    fun isSeries(item: MediaRef, excludeAdult: Boolean): Boolean =
        item.type == "series" && !(excludeAdult && item.isAdult)
}
