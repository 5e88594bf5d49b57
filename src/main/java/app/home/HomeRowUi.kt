package app.home

/**
 * count may be null; cards holds untyped entries.
 */
data class HomeRowUi(
    val id: String,
    val title: String,
    val poster: Boolean,
    val cards: List<Any?>,
    val count: String?
)
