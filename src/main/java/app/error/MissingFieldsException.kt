package app.error

import kotlinx.serialization.SerializationException as AppException

/**
 * Holds the caller's ArrayList itself, so later changes to it show here.
 */
class MissingFieldsException(
    missingFields: ArrayList<String>,
    message: String?,
    cause: MissingFieldsException?
) : AppException(message, cause) {
    val missingFields: List<String> = missingFields
}
