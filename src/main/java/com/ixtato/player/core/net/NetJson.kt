/*
 * Holds a shared lenient Json setup and helpers that turn loosely typed JSON into Boolean, Int,
 * Long or String. Each helper maps null, JsonNull and objects to null and reads an array through
 * its first element, recursively. jsonTreeOf works the other way, building a JsonElement tree from
 * plain Kotlin values.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject

/**
 * Decoding tolerates unknown keys and unquoted tokens, and coerceInputValues turns wrong values,
 * such as null for a non-null field, into defaults. Encoding leaves out null properties.
 */
val netJson: Json = Json {
    encodeDefaults = true
    ignoreUnknownKeys = true
    isLenient = true
    explicitNulls = false
    coerceInputValues = true
}

/**
 * Coerces a loosely typed [JsonElement] to a scalar; an array yields its first element's value.
 */
fun JsonElement?.asBooleanOrNull(): Boolean? = when (this) {
    // Any primitive other than a case-insensitive "true" gives false, so "TRUE" gives true while
    // "1" or "yes" gives false.
    null, JsonNull -> null
    is JsonPrimitive -> content.equals("true", ignoreCase = true)
    is JsonArray -> firstOrNull()?.asBooleanOrNull()
    is JsonObject -> null
}

fun JsonElement?.asIntOrNull(): Int? = when (this) {
    null, JsonNull -> null
    is JsonPrimitive -> when {
        isString -> content.toIntOrNull()
        // Bare true or false yields null rather than a number.
        this.isBoolLiteral() -> null
        else -> content.toIntOrNull() ?: content.toLongOrNull()?.toInt()
            ?: content.toDoubleOrNull()?.toInt()
    }
    is JsonArray -> firstOrNull()?.asIntOrNull()
    is JsonObject -> null
}

fun JsonElement?.asLongOrNull(): Long? = when (this) {
    null, JsonNull -> null
    is JsonPrimitive -> when {
        isString -> content.toLongOrNull()
        this.isBoolLiteral() -> null
        else -> content.toLongOrNull() ?: content.toDoubleOrNull()?.toLong()
    }
    is JsonArray -> firstOrNull()?.asLongOrNull()
    is JsonObject -> null
}

fun JsonElement?.asStringOrNull(): String? = when (this) {
    null, JsonNull -> null
    is JsonPrimitive -> content
    is JsonArray -> firstOrNull()?.asStringOrNull()
    is JsonObject -> null
}

/**
 * Only unquoted true or false count, so the string "true" is not a literal.
 */
private fun JsonPrimitive.isBoolLiteral(): Boolean {
    if (this.isString) return false
    return content == "true" || content == "false"
}

/** Minimal tree for loosely typed values; null map values are dropped. */
internal fun jsonTreeOf(o: Any?): JsonElement = when (o) {
    null -> JsonNull
    is JsonElement -> o
    is String -> JsonPrimitive(o)
    is Number -> JsonPrimitive(o as Number)
    is Boolean -> JsonPrimitive(o)
    is Char -> JsonPrimitive(o.toString())
    is Map<*, *> -> buildJsonObject {
        // Keys become strings through toString. Null map values are dropped, but null list entries
        // become JsonNull.
        o.forEach { (k, v) -> if (v != null) put(k.toString(), jsonTreeOf(v)) }
    }
    is Iterable<*> -> buildJsonArray {
        o.forEach { add(jsonTreeOf(it)) }
    }
    is Array<*> -> buildJsonArray {
        o.forEach { add(jsonTreeOf(it)) }
    }
    else -> throw IllegalArgumentException("No JSON form for ${o::class.simpleName}")
}
