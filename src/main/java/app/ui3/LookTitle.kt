/*
 * Holds a title's id and name, plus an image string that may be null.
 */
package app.ui3

internal data class LookTitle(
  val id: Long,
  val name: String,
  val image: String?,
)
