package com.ixtato.player.core.net

import java.net.URLEncoder
import kotlinx.serialization.KSerializer
import okhttp3.HttpUrl.Companion.toHttpUrl

/** URL, form and reply helpers shared by the API clients. */
object Http {

    /**
     * [path] resolved against [base] (an absolute URL stays as it is), with [params] appended to
     * the query in the order given. A null value leaves its parameter out.
     */
    fun url(base: String, path: String, params: List<Pair<String, Any?>> = emptyList()): String {
        val b = base.toHttpUrl().resolve(path)?.newBuilder()
            ?: throw IllegalArgumentException("Cannot resolve $path against $base")
        params.forEach { (name, value) -> if (value != null) b.addQueryParameter(name, value.toString()) }
        return b.build().toString()
    }

    /** Decodes a whole reply text with [netJson]. */
    fun <T> decode(serializer: KSerializer<T>, text: String): T = netJson.decodeFromString(serializer, text)

    /** `application/x-www-form-urlencoded` body; a null value leaves its field out. */
    fun form(pairs: List<Pair<String, Any?>>): String =
        pairs.filter { it.second != null }.joinToString("&") { encodePair(it) }

    fun encodePair(pair: Pair<String, Any?>): String =
        URLEncoder.encode(pair.first, "UTF-8") + "=" + URLEncoder.encode(pair.second.toString(), "UTF-8")
}
