/*
 * Holds one action's key, label and destructive flag; hashCode folds key, label, then the flag,
 * multiplying by 31 between them.
 */
package app.ui3

data class Action(
    val destructive: Boolean,
    val key: String,
    val label: String,
) {
    override fun hashCode(): Int =
        (key.hashCode() * 31 + label.hashCode()) * 31 + destructive.hashCode()

    override fun toString(): String =
        "Action(key=$key, label=$label, destructive=$destructive)"
}
