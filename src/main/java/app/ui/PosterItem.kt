/*
 * Holds a catalog poster's fields. hashCode and toString are written out to include a favEnabled
 * value that is fixed at true and is not a property.
 */
package app.ui

data class PosterItem(
	val id: Long,
	val name: String,
	val image: String?,
	val key: String,
	val src: String? = null,
	val year: Int = 0,
	val rating: Float = 0f,
) {
	// favEnabled is always true; it still takes part in the hash.
	override fun hashCode(): Int {
		var result = id.hashCode()
		result = result * 31 + name.hashCode()
		result = result * 31 + (image?.hashCode() ?: 0)
		result = result * 31 + key.hashCode()
		result = result * 31 + true.hashCode()
		result = result * 31 + (src?.hashCode() ?: 0)
		// year is added as its own Int value, with no hash call.
		result = result * 31 + year
		result = result * 31 + rating.hashCode()
		return result
	}

	override fun toString(): String =
		"PosterItem(id=$id, name=$name, image=$image, key=$key, favEnabled=true, src=$src, year=$year, rating=$rating)"
}
