/*
 * Serialization exception that carries the names of the missing fields and exposes them as a
 * read-only list.
 */
package app.error

import kotlinx.serialization.SerializationException

class MissingFieldsException(
    missingFields: ArrayList<String>,
    message: String?,
    cause: MissingFieldsException?
) : SerializationException(message, cause) {
    val missingFields: List<String> = missingFields
}
