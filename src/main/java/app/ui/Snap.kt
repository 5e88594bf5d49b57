/*
 * Immutable bundle of the category list, a nullable selected category and poster items.
 */
package app.ui

import com.ixtato.player.core.net.Category

data class Snap(
    val cats: List<Category>,
    val selectedCat: String?,
    val items: List<PosterItem>
)
