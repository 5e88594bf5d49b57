package app.navigation

/**
 * The live queue a home row started: its items, the position played and the sub-position
 * (-1 for none). HomeRows.openItem clears it when it hands a queue to PendingItems instead.
 */
object Analytics {
    @JvmStatic var items: List<*> = emptyList<Any?>()
    @JvmStatic var position: Int = 0
    @JvmStatic var subPosition: Int = -1

    @JvmStatic
    fun reset() {
        items = emptyList<Any?>()
        position = 0
        subPosition = -1
    }
}
