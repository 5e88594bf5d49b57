// Stand-in (not part of the app): the data folder the stub provider panel serves. See the README,
// "Stub servers", for the layout.
package stubs.panel

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Reads the folder on every call, so a run may change the files while the panel is up.
 * A missing file reads as empty.
 */
class PanelData(val dir: File) {

    private fun read(name: String): JsonElement? =
        File(dir, name).takeIf { it.isFile }?.let { Json.parseToJsonElement(it.readText()) }

    private fun list(name: String): List<JsonObject> =
        (read(name) as? JsonArray)?.filterIsInstance<JsonObject>().orEmpty()

    fun users(): List<JsonObject> = list("users.json")

    fun user(username: String?, password: String?): JsonObject? =
        users().firstOrNull { it.str("username") == username && it.str("password") == password }

    /** `kind` is "live", "vod" or "series". */
    fun categories(kind: String): List<JsonObject> =
        ((read("categories.json") as? JsonObject)?.get(kind) as? JsonArray)?.filterIsInstance<JsonObject>().orEmpty()

    fun live(): List<JsonObject> = list("live.json")
    fun vod(): List<JsonObject> = list("vod.json")
    fun series(): List<JsonObject> = list("series.json")
    fun epg(): List<JsonObject> = list("epg.json")
    fun sports(): JsonObject? = read("sports.json") as? JsonObject
    fun brand(): JsonObject? = read("brand.json") as? JsonObject

    /** Whatever the bundle and app-state hashes should notice: the catalogue files' bytes. */
    fun catalogBytes(): ByteArray =
        listOf("categories.json", "live.json", "vod.json", "series.json")
            .map { File(dir, it) }.filter { it.isFile }.fold(ByteArray(0)) { acc, f -> acc + f.readBytes() }

    /** The media file for a stream: `media/<kind>/<id>.<any extension>`. */
    fun media(kind: String, id: String): File? =
        File(dir, "media/$kind").listFiles()?.firstOrNull { it.isFile && it.nameWithoutExtension == id }
}

internal fun JsonObject.str(key: String): String {
    val v = get(key)
    return if (v is JsonPrimitive && v !is JsonNull) v.content else ""
}

internal fun JsonObject.long(key: String): Long = str(key).trim().let { it.toLongOrNull() ?: it.toDoubleOrNull()?.toLong() ?: 0L }
