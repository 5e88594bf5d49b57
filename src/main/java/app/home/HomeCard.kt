/*
 * Card data whose defaults give zero progress, no subtitle and no hold actions.
 */
package app.home

data class HomeCard(
    val key: String,
    val title: String,
    val image: String?,
    val progress: Float = 0f,
    val subtitle: String? = null,
    val hold: List<HoldAction> = emptyList(),
    val activate: () -> Any?,
)
