/*
 * Holds an image URL together with a flag that marks a wide picture.
 */
package app.navigation

public data class LoadingPicture(
    val url: String,
    val wide: Boolean
)
