/*
 * Holds a navigation entry's tab, icon and label as a value type.
 */
package app.focus

data class NavItem(
    val tab: String,
    val icon: Int,
    val label: String,
) {
    /**
     * Hashes the same three fields the generated equals compares.
     */
    override fun hashCode(): Int = (tab.hashCode() * 31 + label.hashCode()) * 31 + icon

    override fun toString(): String = "Item(tab=$tab, label=$label, icon=$icon)"
}
