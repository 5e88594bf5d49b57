package app.navigation

import com.ixtato.player.core.net.Category
import com.ixtato.player.data.GroupOverride

/**
 * Small lambdas of the live-category editor, by [kind]: 12 maps a category id to the name it shows
 * ([a] the group's override, [b] the categories: the rename, else the category's name, else the id);
 * 13 renames a category ([a] the new name, [b] the category id) in a group's override; a blank name
 * drops the rename.
 */
class PosterActionListener(private val a: Any?, private val kind: Int, private val b: Any?) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?): Any? = when (kind) {
        12 -> {
            val id = value as String
            (a as GroupOverride?)?.renames?.get(id) ?: (b as List<Category>).firstOrNull { it.id == id }?.name ?: id
        }
        else -> {
            val group = value as GroupOverride
            val name = (a as CharSequence).toString().trim()
            val id = b as String
            group.copy(renames = if (name.isEmpty()) group.renames - id else group.renames + (id to name))
        }
    }
}
