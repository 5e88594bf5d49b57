package app.account

import com.ixtato.player.core.net.Category
import com.ixtato.player.data.GroupOverride

/**
 * mode 0: whether a category id is hidden,
 * mode 1: whether a category is hidden,
 * otherwise: the category with its renamed title applied.
 */
class CategoryTransform(
    private val categories: GroupOverride?, private val mode: Int
) : (Any?) -> Any? {
    /**
     * value must match the mode's type, or the cast throws.
     */
    override fun invoke(value: Any?): Any? = when (mode) {
        // Null overrides count as nothing hidden.
        0 -> categories?.hidden?.contains(value as String) == true

        // Unlike mode 0, null overrides throw here.
        1 -> (value as Category).id in categories!!.hidden

        else -> {
            val category = value as Category

            // Categories without a rename are returned unchanged.
            categories!!.renames[category.id]?.let { newName -> category.copy(name = newName) } ?: category
        }
    }
}
