package app.startup

/**
 * A live channel handed over before home is shown (a programme reminder that fired); home opens
 * it in the player and clears it.
 */
object PendingChannel {
    @Volatile var url: String? = null
    @Volatile var title: String? = null
    @Volatile var key: String? = null
}
