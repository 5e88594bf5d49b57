/*
 * Immutable data for one home row and its HomeCard list.
 */
package app.home

data class HomeRowUi(
    val id: String,
    val title: String,
    val hasPoster: Boolean,
    val cards: List<HomeCard>,
    val countLabel: String?
)
