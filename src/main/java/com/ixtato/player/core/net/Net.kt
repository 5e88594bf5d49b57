package com.ixtato.player.core.net

import android.content.Context
import java.net.URI
import java.util.concurrent.ConcurrentHashMap

/**
 * App-wide holder: one [XtreamApi] / [PlayerAccountApi] per normalized base URL,
 * created lazily on first use. HTTP setup goes through [HttpEngine] in [init].
 */
object Net {

    private val apis = ConcurrentHashMap<String, XtreamApi>()
    private val playerApis = ConcurrentHashMap<String, PlayerAccountApi>()

    /** Call once at process start (before any API call). */
    fun init(context: Context) {
        HttpEngine.init(context)
    }

    /** XtreamApi for [baseUrl]; cached per normalized base. */
    fun api(baseUrl: String): XtreamApi {
        val key = normalize(baseUrl)
        // Two threads may both build an instance; putIfAbsent keeps the first, so all callers
        // share one.
        return apis[key] ?: XtreamApi(checkedBase(baseUrl)).let { apis.putIfAbsent(key, it) ?: it }
    }

    /** PlayerAccountApi for [baseUrl]; cached per normalized base. */
    fun playerApi(baseUrl: String): PlayerAccountApi {
        val key = normalize(baseUrl)
        // Same race handling as in api().
        return playerApis[key] ?: PlayerAccountApi(checkedBase(baseUrl)).let { playerApis.putIfAbsent(key, it) ?: it }
    }

    internal fun normalize(host: String): String {
        var h = host.trim()
        if (!h.startsWith("http")) h = "http://$h"
        h = h.substringBefore('?').substringBefore('#').trimEnd('/')
        return "$h/"
    }

    private fun checkedBase(host: String): String {
        val n = normalize(host)
        HttpEngine.requireValidBase(n)
        return n
    }

    /**
     * True when the host of [url] equals the host of [defaultHost], or is the app's own
     * domain or one of its subdomains. Hosts are compared case-insensitively.
     */
    internal fun shouldLearnClock(url: String, defaultHost: String): Boolean {
        // A URL that cannot be parsed, or has no host, never qualifies.
        val targetHost = runCatching { URI(url).host }.getOrNull()?.lowercase() ?: return false
        // If the default host cannot be parsed, only the app domain matches.
        val baseHost = runCatching { URI(normalize(defaultHost)).host }.getOrNull()?.lowercase()
        val appHost = URI(System.getProperty("ixtato.host.media-host.example") ?: "https://media-host.example").host.lowercase()
        return targetHost == baseHost || targetHost == appHost || targetHost.endsWith(".$appHost")
    }
}
