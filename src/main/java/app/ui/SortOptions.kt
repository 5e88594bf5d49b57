package app.ui

import android.content.Context
import com.ixtato.player.R

/**
 * The orders BrowseScreen's sort button cycles through. Index 0 keeps the order the source gave;
 * the others sort by title, by year (newest first) and by rating (highest first).
 */
object SortOptions {
    fun labels(context: Context): List<String> = listOf(
        context.getString(R.string.browse_sort_default),
        context.getString(R.string.browse_sort_title),
        context.getString(R.string.browse_sort_year),
        context.getString(R.string.browse_sort_rating),
    )

    fun sort(items: List<PosterItem>, index: Int): List<PosterItem> = when (index) {
        1 -> items.sortedBy { it.name.lowercase() }
        2 -> items.sortedByDescending { it.year }
        3 -> items.sortedByDescending { it.rating }
        else -> items
    }
}
