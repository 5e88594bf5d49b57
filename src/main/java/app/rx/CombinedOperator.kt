/*
 * Chains two modifiers. It folds through first, then second, matches only when both match, and
 * compares both parts in order.
 */
package app.rx

class CombinedOperator(
        val first: Modifier,
        val second: Modifier
) : Modifier {
    override fun <R> apply(item: R, e: (R, ModifierElement) -> R): R = second.apply(first.apply(item, e), e)

    override fun andThen(o: Modifier) : Modifier = super.andThen(o)

    override fun matches(c: (ModifierElement) -> Boolean) = first.matches(c) && second.matches(c)

    override fun equals(other: Any?): Boolean =
        other is CombinedOperator && first == other.first && second == other.second

    override fun hashCode(): Int = second.hashCode() * 31 + first.hashCode()

    /**
     * Prints the joined elements inside brackets, for example [a, b].
     */
    override fun toString() = "[" + apply("", JoinFunction) + "]"
}
