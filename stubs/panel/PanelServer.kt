// Stand-in (not part of the app): a small working replacement of the provider panel. It serves the
// `player_api.php` actions, the `api/...` extensions, `xmltv.php`, `get.php` and the stream files
// that XtreamApi and the data layer call, on 127.0.0.1, computing every answer from a data folder
// (PanelData). Start it from a test with `PanelServer(PanelData(dir)).start()`, or from the command
// line (README, "Stub servers").
package stubs.panel

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong
import java.util.zip.CRC32
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class PanelServer(val data: PanelData, port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    /** One session per (user, device) that sent a heartbeat or was added from "my devices". */
    private class Session(val id: Long, val username: String, val device: String, val startedAt: Long) {
        var ip = ""
        var userAgent: String? = null
        var lastSeen = 0L
        var streamId = 0L
        var kicked = false
        var command: JsonObject? = null
        val acked = mutableSetOf<String>()
    }

    private val sessions = ConcurrentHashMap<String, Session>()
    private val nextId = AtomicLong(1)
    private val plays = ConcurrentHashMap<String, Int>()
    private val states = ConcurrentHashMap<String, AppState>()

    init {
        server.createContext("/") { ex ->
            try {
                handle(Call(ex))
            } catch (t: Throwable) {
                runCatching { Call(ex).json(buildJsonObject { put("error", t.toString()) }, 500) }
            } finally {
                ex.close()
            }
        }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-panel").apply { isDaemon = true } }
    }

    fun start(): PanelServer = apply { server.start() }

    fun stop() = server.stop(0)

    private class Call(val ex: HttpExchange) {
        val path: String = ex.requestURI.rawPath.trimStart('/')
        val params: Map<String, String> = buildMap {
            parse(ex.requestURI.rawQuery)
            if (ex.requestMethod == "POST" && ex.requestHeaders.getFirst("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")) {
                parse(ex.requestBody.readBytes().decodeToString())
            }
        }

        private fun MutableMap<String, String>.parse(q: String?) {
            q?.split('&')?.filter { it.isNotEmpty() }?.forEach {
                put(URLDecoder.decode(it.substringBefore('='), "UTF-8"), URLDecoder.decode(it.substringAfter('=', ""), "UTF-8"))
            }
        }

        operator fun get(name: String): String? = params[name]

        fun send(code: Int, type: String, body: ByteArray) {
            ex.responseHeaders.set("Content-Type", type)
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
            if (body.isNotEmpty()) ex.responseBody.use { it.write(body) }
        }

        fun json(e: JsonElement, code: Int = 200) = send(code, "application/json; charset=utf-8", e.toString().toByteArray())
    }

    private fun now(): Long = System.currentTimeMillis() / 1000

    private fun handle(c: Call) {
        val user = data.user(c["username"], c["password"])
        when {
            c.path == "player_api.php" -> playerApi(c, user)
            c.path == "xmltv.php" -> if (user == null) c.send(401, "text/plain", ByteArray(0)) else xmltv(c)
            c.path == "get.php" -> if (user == null) c.send(401, "text/plain", ByteArray(0)) else m3u(c, user)
            c.path == "api/app-version" -> appVersion(c)
            c.path.startsWith("app/") -> File(data.dir, "app/" + c.path.substringAfterLast('/')).takeIf { it.isFile }
                ?.let { sendFile(c, it) } ?: c.send(404, "text/plain", ByteArray(0))
            c.path == "api/activate-code" -> activate(c)
            c.path.startsWith("api/") -> if (user == null) c.json(buildJsonObject { put("ok", false); put("error", "Invalid username or password") }, 401) else api(c, user)
            else -> streamFile(c)
        }
    }

    // --- player_api.php ---

    private fun playerApi(c: Call, user: JsonObject?) {
        if (user == null) return c.json(buildJsonObject { put("user_info", buildJsonObject { put("auth", 0) }) }, if (c["action"] == null) 200 else 401)
        val out: JsonElement = when (c["action"]) {
            null, "" -> handshake(user)
            "get_live_categories" -> JsonArray(data.categories("live"))
            "get_vod_categories" -> JsonArray(data.categories("vod"))
            "get_series_categories" -> JsonArray(data.categories("series"))
            "get_live_streams" -> numbered(data.live(), c["category_id"], "live")
            "get_vod_streams" -> numbered(data.vod(), c["category_id"], "movie")
            "get_series" -> numbered(data.series(), c["category_id"], null)
            "get_vod_info" -> vodInfo(c["vod_id"])
            "get_series_info" -> seriesInfo(c["series_id"])
            "get_search" -> search(c["query"].orEmpty(), c["type"])
            "get_short_epg" -> shortEpg(c["stream_id"], c["limit"]?.toIntOrNull() ?: 4)
            "get_catchup_epg" -> catchupEpg(c["stream_id"], c["limit"]?.toIntOrNull() ?: 1)
            "get_category_epg" -> categoryEpg(c["category_id"], c["hours"]?.toIntOrNull() ?: 6)
            "get_epg_search" -> epgSearch(c["query"].orEmpty())
            "get_stream_sources" -> streamSources(c["stream_id"])
            else -> return c.json(buildJsonObject { put("error", "unknown action") }, 400)
        }
        c.json(out)
    }

    private fun handshake(user: JsonObject): JsonObject = buildJsonObject {
        put("user_info", buildJsonObject {
            put("username", user.str("username"))
            put("password", user.str("password"))
            put("message", user.str("notice"))
            put("auth", 1)
            put("status", user.str("status").ifEmpty { "Active" })
            put("exp_date", user["exp_date"] ?: JsonNull)
            put("is_trial", user.str("is_trial").ifEmpty { "0" })
            // Counts only this stub's heartbeat sessions: those that are playing a stream, were
            // seen in the last 60 seconds and were not kicked. A panel counts the stream
            // connections that are actually open.
            put("active_cons", activeSessions(user.str("username")).size.toString())
            put("max_connections", user.str("max_connections").ifEmpty { "1" })
            // Fixed to m3u8 and ts for every account here, whereas a panel takes the allowed
            // formats from the account's settings.
            put("allowed_output_formats", buildJsonArray { add(JsonPrimitive("m3u8")); add(JsonPrimitive("ts")) })
        })
        put("server_info", buildJsonObject {
            // Always loopback, plain http and UTC, whatever host the request reached. A panel
            // reports its own configured host, protocol and timezone.
            put("url", "127.0.0.1")
            put("port", port.toString())
            put("server_protocol", "http")
            put("timezone", "UTC")
            put("timestamp_now", now())
        })
        user["licence"]?.let { put("ixtato_licence", it) }
    }

    private fun numbered(items: List<JsonObject>, categoryId: String?, streamType: String?): JsonArray = JsonArray(
        items.mapIndexed { i, o -> i to o }
            .filter { (_, o) -> categoryId.isNullOrEmpty() || o.str("category_id") == categoryId }
            .map { (i, o) -> JsonObject(mapOf("num" to JsonPrimitive(i + 1)) + (streamType?.let { mapOf("stream_type" to JsonPrimitive(it)) } ?: emptyMap()) + o) },
    )

    private fun similar(items: List<JsonObject>, item: JsonObject, idKey: String, coverKey: String) = JsonArray(
        items.filter { it.str("category_id") == item.str("category_id") && it.str(idKey) != item.str(idKey) }.take(6).map {
            buildJsonObject {
                put(idKey, it[idKey] ?: JsonNull)
                put("name", it.str("name")); put("cover", it.str(coverKey))
                put("rating", it.str("rating")); put("year", it.str("year"))
            }
        },
    )

    private val infoKeys = listOf("plot", "genre", "rating", "releasedate", "year", "duration", "director", "cast", "backdrop", "youtube_trailer")

    private fun vodInfo(id: String?): JsonObject {
        val vod = data.vod()
        val item = vod.firstOrNull { it.str("stream_id") == id } ?: return JsonObject(emptyMap())
        return buildJsonObject {
            put("info", buildJsonObject {
                put("movie_image", item.str("stream_icon"))
                put("name", item.str("name"))
                infoKeys.forEach { k -> item[k]?.let { put(k, it) } }
                put("similar", similar(vod, item, "stream_id", "stream_icon"))
            })
            put("movie_data", buildJsonObject {
                put("stream_id", item["stream_id"] ?: JsonNull)
                put("name", item.str("name"))
                put("category_id", item.str("category_id"))
                put("container_extension", item.str("container_extension").ifEmpty { "mp4" })
            })
        }
    }

    private fun seriesInfo(id: String?): JsonObject {
        val all = data.series()
        val item = all.firstOrNull { it.str("series_id") == id } ?: return JsonObject(emptyMap())
        val episodes = (item["episodes"] as? JsonArray)?.filterIsInstance<JsonObject>().orEmpty()
        val bySeason = episodes.groupBy { it.long("season").coerceAtLeast(1) }.toSortedMap()
        return buildJsonObject {
            put("seasons", JsonArray(bySeason.map { (s, list) ->
                buildJsonObject { put("season_number", s); put("name", "Season $s"); put("episode_count", list.size) }
            }))
            put("info", buildJsonObject {
                put("name", item.str("name"))
                put("cover", item.str("cover"))
                infoKeys.forEach { k -> item[k]?.let { put(k, it) } }
                put("similar", similar(all, item, "series_id", "cover"))
            })
            put("episodes", buildJsonObject {
                bySeason.forEach { (s, list) ->
                    put(s.toString(), JsonArray(list.sortedBy { it.long("episode_num") }.map { e ->
                        JsonObject(e + mapOf(
                            "season" to JsonPrimitive(s),
                            "container_extension" to JsonPrimitive(e.str("container_extension").ifEmpty { "mp4" }),
                            "info" to (e["info"] ?: buildJsonObject { put("movie_image", e.str("image")) }),
                        ))
                    }))
                }
            })
        }
    }

    private fun categoryName(kind: String, id: String) = data.categories(kind).firstOrNull { it.str("category_id") == id }?.str("category_name").orEmpty()

    private fun search(query: String, type: String?): JsonObject {
        val q = query.trim().lowercase()
        fun hit(o: JsonObject) = q.isNotEmpty() && o.str("name").lowercase().contains(q)
        fun streams(items: List<JsonObject>, kind: String) = JsonArray(items.filter(::hit).map {
            buildJsonObject {
                put("stream_id", it["stream_id"] ?: JsonNull)
                put("name", it.str("name")); put("stream_icon", it.str("stream_icon"))
                put("is_adult", it.str("is_adult").ifEmpty { "0" })
                put("category_id", it.str("category_id")); put("category_name", categoryName(kind, it.str("category_id")))
            }
        })
        return buildJsonObject {
            if (type == null || type == "live") put("live", streams(data.live(), "live"))
            if (type == null || type == "vod" || type == "movie") put("vod", streams(data.vod(), "vod"))
            if (type == null || type == "series") put("series", JsonArray(data.series().filter(::hit).map {
                buildJsonObject {
                    put("series_id", it["series_id"] ?: JsonNull)
                    put("name", it.str("name")); put("cover", it.str("cover"))
                    put("category_id", it.str("category_id")); put("category_name", categoryName("series", it.str("category_id")))
                }
            }))
        }
    }

    private fun channelOf(streamId: String?): JsonObject? = data.live().firstOrNull { it.str("stream_id") == streamId }

    private fun programmes(channel: JsonObject): List<JsonObject> {
        val epgId = channel.str("epg_channel_id")
        return if (epgId.isEmpty()) emptyList() else data.epg().filter { it.str("channel") == epgId }.sortedBy { it.long("start") }
    }

    private val xtreamTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    private fun listing(p: JsonObject, now: Long): JsonObject = buildJsonObject {
        val b64 = Base64.getEncoder()
        put("id", "${p.str("channel")}-${p.long("start")}")
        put("epg_id", p.str("channel"))
        put("title", b64.encodeToString(p.str("title").toByteArray()))
        put("description", b64.encodeToString(p.str("description").toByteArray()))
        synchronized(xtreamTime) {
            put("start", xtreamTime.format(Date(p.long("start") * 1000)))
            put("end", xtreamTime.format(Date(p.long("stop") * 1000)))
        }
        put("start_timestamp", p.long("start").toString())
        put("stop_timestamp", p.long("stop").toString())
        put("now_playing", if (p.long("start") <= now && now < p.long("stop")) 1 else 0)
    }

    private fun shortEpg(streamId: String?, limit: Int): JsonObject {
        val now = now()
        val list = channelOf(streamId)?.let(::programmes).orEmpty().filter { it.long("stop") > now }.take(limit)
        return buildJsonObject { put("epg_listings", JsonArray(list.map { listing(it, now) })) }
    }

    /** Programmes of an archived channel that ended within the last [days] days (at most its archive length). */
    private fun catchupEpg(streamId: String?, days: Int): JsonObject {
        val now = now()
        val channel = channelOf(streamId)?.takeIf { it.long("tv_archive") == 1L }
        val keep = channel?.long("tv_archive_duration")?.takeIf { it > 0 }?.coerceAtMost(days.toLong()) ?: days.toLong()
        val list = channel?.let(::programmes).orEmpty().filter { it.long("stop") <= now && it.long("start") >= now - keep * 86_400 }
        // Every returned programme is marked as archived, because the only test is that it ended
        // inside the window. Whether a recording exists is never checked, unlike a panel, which
        // flags only programmes it has stored.
        return buildJsonObject { put("epg_listings", JsonArray(list.map { listing(it, now).let { l -> JsonObject(l + ("has_archive" to JsonPrimitive(1))) } })) }
    }

    private fun categoryEpg(categoryId: String?, hours: Int): JsonObject {
        val now = now()
        val end = now + hours * 3600L
        return buildJsonObject {
            put("epg", buildJsonObject {
                data.live().filter { categoryId.isNullOrEmpty() || it.str("category_id") == categoryId }.forEach { ch ->
                    val list = programmes(ch).filter { it.long("stop") > now && it.long("start") < end }
                    if (list.isNotEmpty()) put(ch.str("stream_id"), JsonArray(list.map {
                        buildJsonObject { put("start", it.long("start")); put("stop", it.long("stop")); put("title", it.str("title")) }
                    }))
                }
            })
        }
    }

    private fun epgSearch(query: String): JsonObject {
        val q = query.trim().lowercase()
        val now = now()
        val channels = data.live().groupBy { it.str("epg_channel_id") }
        val hits = if (q.isEmpty()) emptyList() else data.epg()
            .filter { it.long("stop") > now && it.str("title").lowercase().contains(q) }
            .sortedBy { it.long("start") }
            .flatMap { p -> channels[p.str("channel")].orEmpty().map { ch -> p to ch } }
            .take(100)
        return buildJsonObject {
            put("results", JsonArray(hits.map { (p, ch) ->
                buildJsonObject {
                    put("stream_id", ch["stream_id"] ?: JsonNull)
                    put("name", ch.str("name")); put("stream_icon", ch.str("stream_icon"))
                    put("title", p.str("title")); put("start", p.long("start")); put("stop", p.long("stop"))
                    put("now_playing", if (p.long("start") <= now) 1 else 0)
                    put("tv_archive", ch.long("tv_archive")); put("is_adult", ch.long("is_adult"))
                    put("category_id", ch.str("category_id"))
                }
            }))
        }
    }

    /** The channel itself as the primary source, then the extra `sources` its entry lists. */
    private fun streamSources(streamId: String?): JsonObject {
        val ch = channelOf(streamId) ?: return buildJsonObject { put("stream_id", 0); put("sources", JsonArray(emptyList())) }
        val extra = (ch["sources"] as? JsonArray)?.filterIsInstance<JsonObject>().orEmpty()
        return buildJsonObject {
            put("stream_id", ch["stream_id"] ?: JsonNull)
            put("sources", JsonArray(listOf(buildJsonObject {
                put("src_id", 0); put("is_primary", true)
                put("status", if (data.media("live", ch.str("stream_id")) != null) "online" else "untested")
                put("label", ch.str("name")); put("channel", ch.str("name")); put("quality", ch.str("quality"))
            }) + extra.mapIndexed { i, s -> JsonObject(mapOf("src_id" to JsonPrimitive(i + 1), "is_primary" to JsonPrimitive(false), "channel" to JsonPrimitive(ch.str("name"))) + s) }))
        }
    }

    // --- guide and playlist ---

    private fun xmltv(c: Call) {
        val now = now()
        val days = c["days"]?.toLongOrNull() ?: 1
        val lite = c["lite"] == "1"
        val fmt = SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
        val channels = data.live().filter { it.str("epg_channel_id").isNotEmpty() }
        val ids = channels.map { it.str("epg_channel_id") }.toSet()
        val xml = buildString {
            append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stub-panel\">\n")
            channels.distinctBy { it.str("epg_channel_id") }.forEach {
                append("<channel id=\"${esc(it.str("epg_channel_id"))}\"><display-name>${esc(it.str("name"))}</display-name></channel>\n")
            }
            data.epg().filter { it.str("channel") in ids && it.long("stop") > now && (days <= 0 || it.long("start") < now + days * 86_400) }
                .sortedBy { it.long("start") }.forEach {
                    append("<programme start=\"${fmt.format(Date(it.long("start") * 1000))}\" stop=\"${fmt.format(Date(it.long("stop") * 1000))}\" channel=\"${esc(it.str("channel"))}\">")
                    append("<title>${esc(it.str("title"))}</title>")
                    if (!lite && it.str("description").isNotEmpty()) append("<desc>${esc(it.str("description"))}</desc>")
                    append("</programme>\n")
                }
            append("</tv>\n")
        }
        c.send(200, "application/xml; charset=utf-8", xml.toByteArray())
    }

    private fun m3u(c: Call, user: JsonObject) {
        val u = user.str("username")
        val p = user.str("password")
        val out = c["output"]?.takeIf { it.isNotEmpty() } ?: "ts"
        val m3u = buildString {
            append("#EXTM3U url-tvg=\"${baseUrl}xmltv.php?username=$u&password=$p\"\n")
            fun entry(tvgId: String, name: String, logo: String, group: String, url: String) =
                append("#EXTINF:-1 tvg-id=\"$tvgId\" tvg-name=\"$name\" tvg-logo=\"$logo\" group-title=\"$group\",$name\n$url\n")
            data.live().forEach {
                entry(it.str("epg_channel_id"), it.str("name"), it.str("stream_icon"), categoryName("live", it.str("category_id")),
                    "${baseUrl}live/$u/$p/${it.str("stream_id")}.$out")
            }
            if (c["type"] == "m3u_plus") {
                data.vod().forEach {
                    entry("", it.str("name"), it.str("stream_icon"), categoryName("vod", it.str("category_id")),
                        "${baseUrl}movie/$u/$p/${it.str("stream_id")}.${it.str("container_extension").ifEmpty { "mp4" }}")
                }
                data.series().forEach { s ->
                    (s["episodes"] as? JsonArray)?.filterIsInstance<JsonObject>()?.sortedWith(compareBy({ it.long("season") }, { it.long("episode_num") }))?.forEach { e ->
                        entry("", "${s.str("name")} S${e.long("season")}E${e.long("episode_num")}", s.str("cover"), categoryName("series", s.str("category_id")),
                            "${baseUrl}series/$u/$p/${e.str("id")}.${e.str("container_extension").ifEmpty { "mp4" }}")
                    }
                }
            }
        }
        c.send(200, "audio/x-mpegurl", m3u.toByteArray())
    }

    /** `live|movie|series/<user>/<pass>/<id>.<ext>`, `timeshift/<user>/<pass>/<minutes>/<start>/<id>.<ext>` (the channel's file). */
    private fun streamFile(c: Call) {
        val parts = c.path.split('/').map { URLDecoder.decode(it, "UTF-8") }
        val kind = parts.firstOrNull()
        val (u, p) = when (kind) {
            "live", "movie", "series", "timeshift" -> parts.getOrNull(1) to parts.getOrNull(2)
            else -> parts.getOrNull(0) to parts.getOrNull(1)
        }
        if (parts.size < 3 || data.user(u, p) == null) return c.send(if (parts.size < 3) 404 else 401, "text/plain", ByteArray(0))
        // Only the last segment's text before its first dot becomes the id. The extension is
        // ignored, and for timeshift so are the minutes and start segments. A .m3u8 request
        // therefore gets the same raw file as a .ts one, and a timeshift request from any start
        // gets the file from its first byte, whereas a panel answers m3u8 with an HLS playlist and
        // starts timeshift at the requested time.
        val id = parts.last().substringBefore('.')
        // Timeshift and any path not starting with live, movie or series read from media/live, so
        // a catch-up request replays the channel's own file.
        val file = when (kind) {
            "movie", "series" -> data.media(kind, id)
            else -> data.media("live", id)
        } ?: return c.send(404, "text/plain", ByteArray(0))
        sendFile(c, file)
    }

    private fun sendFile(c: Call, file: File) {
        val type = when (file.extension.lowercase()) {
            "ts" -> "video/mp2t"; "mp4", "m4v" -> "video/mp4"; "mkv" -> "video/x-matroska"; "mp3" -> "audio/mpeg"
            "m3u8" -> "application/vnd.apple.mpegurl"; "apk" -> "application/vnd.android.package-archive"
            else -> "application/octet-stream"
        }
        // A live channel is served as a finite file with byte ranges and then ends, while a
        // panel's live stream runs on without end.
        val len = file.length()
        val range = c.ex.requestHeaders.getFirst("Range")?.let { Regex("bytes=(\\d*)-(\\d*)").matchEntire(it.trim()) }
        var from = 0L
        var to = len - 1
        if (range != null) {
            val (a, b) = range.destructured
            if (a.isEmpty()) from = (len - (b.toLongOrNull() ?: 0)).coerceAtLeast(0) else { from = a.toLong(); to = b.toLongOrNull()?.coerceAtMost(len - 1) ?: to }
            if (from > to || from >= len) {
                c.ex.responseHeaders.set("Content-Range", "bytes */$len")
                return c.send(416, type, ByteArray(0))
            }
            c.ex.responseHeaders.set("Content-Range", "bytes $from-$to/$len")
        }
        c.ex.responseHeaders.set("Content-Type", type)
        c.ex.responseHeaders.set("Accept-Ranges", "bytes")
        val count = to - from + 1
        c.ex.sendResponseHeaders(if (range != null) 206 else 200, if (count > 0) count else -1)
        if (count <= 0 || c.ex.requestMethod == "HEAD") return
        file.inputStream().use { ins ->
            ins.skip(from)
            c.ex.responseBody.use { out ->
                val buf = ByteArray(64 * 1024)
                var left = count
                while (left > 0) {
                    val n = ins.read(buf, 0, minOf(buf.size.toLong(), left).toInt())
                    if (n < 0) break
                    out.write(buf, 0, n)
                    left -= n
                }
            }
        }
    }

    // --- api/... ---

    private fun ok(vararg extra: Pair<String, JsonElement>) = JsonObject(mapOf("ok" to JsonPrimitive(true)) + extra)
    private fun fail(error: String) = buildJsonObject { put("ok", false); put("error", error) }

    private fun api(c: Call, user: JsonObject) {
        val username = user.str("username")
        when (c.path) {
            "api/heartbeat" -> c.json(heartbeat(c, user))
            "api/my-devices" -> c.json(myDevices(c, user))
            "api/my-devices/kick" -> {
                val s = sessions.values.firstOrNull { it.username == username && it.id.toString() == c["session_id"] }
                s?.kicked = true
                c.json(if (s != null) ok() else fail("No such session"))
            }
            "api/my-devices/all" -> c.json(allDevices(c, user))
            "api/my-devices/action" -> c.json(deviceAction(c, user))
            "api/watch-stop" -> {
                sessions.values.filter { it.username == username }.forEach { it.streamId = 0 }
                c.json(ok())
            }
            "api/play-report" -> {
                c["stream_id"]?.let { plays.merge(it, 1, Int::plus) }
                c.json(ok())
            }
            "api/popular" -> c.json(popular(c["type"].orEmpty()))
            "api/tmdb-lookup" -> c.json(lookup(c["type"].orEmpty(), c["title"].orEmpty(), c["lang"]))
            "api/branding" -> c.json(data.brand()?.let { ok("brand" to it) } ?: fail("No branding"))
            "api/player-logs" -> {
                val id = "S" + crc(((c["body"] ?: "") + (c["meta"] ?: "") + System.nanoTime()).toByteArray())
                File(data.dir, "logs").apply { mkdirs() }.resolve("$id.txt").writeText((c["meta"] ?: "") + "\n" + (c["body"] ?: ""))
                c.json(ok("support_id" to JsonPrimitive(id)))
            }
            "api/app-state/meta" -> c.json(ok("rev" to JsonPrimitive(states[username]?.rev ?: 0)))
            "api/app-state/sync" -> c.json(syncState(username, c["state"].orEmpty()))
            "api/sports" -> c.json(JsonObject((data.sports() ?: JsonObject(emptyMap())) + ("now" to JsonPrimitive(now()))))
            "api/sports-now" -> c.json(sportsNow())
            "api/player-bundle" -> c.send(200, "application/x-ndjson", bundle().toByteArray())
            "api/player-bundle/meta" -> c.json(ok(
                "catalog_version" to JsonPrimitive(crc(data.catalogBytes())),
                "entitlement_version" to JsonPrimitive(crc(user.toString().toByteArray())),
                "built_at" to JsonPrimitive(now()),
                "fresh" to JsonPrimitive(true),
            ))
            else -> c.json(fail("Unknown path"), 404)
        }
    }

    private fun crc(bytes: ByteArray) = CRC32().apply { update(bytes) }.value

    private fun activeSessions(username: String): List<Session> {
        val cutoff = now() - 60
        return sessions.values.filter { it.username == username && it.streamId > 0 && it.lastSeen >= cutoff && !it.kicked }.sortedBy { it.id }
    }

    private fun session(username: String, device: String): Session =
        sessions.getOrPut("$username\u0000$device") { Session(nextId.getAndIncrement(), username, device, now()) }

    /**
     * Kicks a device that was signed out from "my devices" or that goes over the account's
     * `max_connections`; otherwise hands out the account's `message` until this device acknowledges it.
     */
    private fun heartbeat(c: Call, user: JsonObject): JsonObject {
        val s = session(user.str("username"), c["device"].orEmpty())
        s.lastSeen = now()
        s.streamId = c["stream_id"]?.toLongOrNull() ?: 0
        s.ip = c.ex.remoteAddress.address.hostAddress
        s.userAgent = c.ex.requestHeaders.getFirst("User-Agent")
        c["ack"]?.takeIf { it.isNotEmpty() }?.let { s.acked += it }
        if (s.kicked) return buildJsonObject { put("action", "kick"); put("message", "This device was signed out of the account.") }
        val max = user.long("max_connections").coerceAtLeast(1)
        if (activeSessions(s.username).indexOf(s) >= max) {
            return buildJsonObject { put("action", "kick"); put("message", "Too many devices are watching at once (at most $max).") }
        }
        val msg = user["message"] as? JsonObject
        if (msg != null && c["ack_capable"] == "1" && msg.str("id") !in s.acked) {
            return buildJsonObject { put("action", "message"); put("message", msg.str("text")); put("message_id", msg.str("id")) }
        }
        return buildJsonObject { put("action", "none") }
    }

    private fun streamName(id: Long) = data.live().firstOrNull { it.long("stream_id") == id }?.str("name")

    private fun myDevices(c: Call, user: JsonObject): JsonObject = ok(
        "devices" to JsonArray(sessions.values.filter { it.username == user.str("username") }.sortedBy { it.id }.map { s ->
            buildJsonObject {
                put("id", s.id); put("ip", s.ip); put("device", s.device); put("user_agent", s.userAgent)
                put("source", "app"); put("started_at", s.startedAt); put("last_seen", s.lastSeen)
                put("stream_name", if (s.streamId > 0) streamName(s.streamId) else null)
            }
        }),
        "max_connections" to JsonPrimitive(user.long("max_connections").coerceAtLeast(1)),
        "this_ip" to JsonPrimitive(c.ex.remoteAddress.address.hostAddress),
    )

    private fun allDevices(c: Call, user: JsonObject): JsonObject {
        val username = user.str("username")
        val mine = sessions.values.filter { it.username == username }.sortedBy { it.id }
        val active = activeSessions(username)
        val max = user.long("max_connections").coerceAtLeast(1)
        val cutoff = now() - 60
        return ok(
            "devices" to JsonArray(mine.map { s ->
                buildJsonObject {
                    put("id", s.id); put("name", s.device); put("model", s.userAgent.orEmpty()); put("kind", "tv")
                    put("open", s.lastSeen >= cutoff); put("last_seen", s.lastSeen); put("on", s in active)
                    if (s in active) put("playing", buildJsonObject { put("session_id", s.id); put("stream", streamName(s.streamId).orEmpty()) })
                    s.command?.let { put("command", it) }
                }
            }),
            "can_add" to JsonPrimitive(mine.size < max),
            "busy" to JsonPrimitive(active.size >= max),
            "this_device" to JsonPrimitive(mine.firstOrNull { it.device == c["device_code"] }?.id ?: 0),
            "max_connections" to JsonPrimitive(max),
        )
    }

    /** "add" registers the calling device; "stop" ends its playback; "remove"/"forget" drop it; anything else is queued as a command. */
    private fun deviceAction(c: Call, user: JsonObject): JsonObject {
        val username = user.str("username")
        val action = c["action"].orEmpty()
        if (action == "add") {
            session(username, c["device_code"].orEmpty()).lastSeen = now()
            return allDevices(c, user)
        }
        val s = sessions.values.firstOrNull { it.username == username && it.id.toString() == c["device_id"] }
            ?: return fail("No such device")
        when (action) {
            "remove", "forget" -> sessions.remove("$username\u0000${s.device}")
            "stop" -> { s.streamId = 0; s.kicked = true }
            else -> s.command = buildJsonObject { put("kind", action); put("state", "pending"); put("at", now()) }
        }
        return allDevices(c, user)
    }

    /** Most played first (api/play-report counts), then by rating. */
    private fun popular(type: String): JsonObject {
        val (items, idKey, cover) = when (type) {
            "series" -> Triple(data.series(), "series_id", "cover")
            "live" -> Triple(data.live(), "stream_id", "stream_icon")
            else -> Triple(data.vod(), "stream_id", "stream_icon")
        }
        val ranked = items.sortedWith(compareByDescending<JsonObject> { plays[it.str(idKey)] ?: 0 }
            .thenByDescending { it.str("rating").toDoubleOrNull() ?: 0.0 }).take(20)
        return ok("type" to JsonPrimitive(type), "items" to JsonArray(ranked.map {
            buildJsonObject {
                put(idKey, it[idKey] ?: JsonNull); put("name", it.str("name"))
                put(if (idKey == "series_id") "cover" else "stream_icon", it.str(cover))
                put("category_id", it.str("category_id"))
            }
        }))
    }

    /** The panel's own catalogue entry of that title stands in for the TMDB answer. */
    private fun lookup(type: String, title: String, lang: String?): JsonObject {
        val items = if (type == "series") data.series() else data.vod()
        val item = items.firstOrNull { it.str("name").equals(title.trim(), ignoreCase = true) } ?: return JsonObject(emptyMap())
        return buildJsonObject {
            put("meta", buildJsonObject {
                put("name", item.str("name"))
                put("movie_image", item.str(if (type == "series") "cover" else "stream_icon"))
                infoKeys.forEach { k -> item[k]?.let { put(k, it) } }
                // The language is only echoed back as info_lang. Text and images come from the
                // catalogue entry in whatever language it was written in, not from a localised
                // TMDB answer.
                lang?.let { put("info_lang", it) }
            })
        }
    }

    private fun sportsNow(): JsonObject {
        val now = now()
        val events = (data.sports()?.get("events") as? JsonArray)?.filterIsInstance<JsonObject>().orEmpty()
            .filter { it.long("start") <= now && now < (it.long("end").takeIf { e -> e > 0 } ?: (it.long("start") + 10_800)) }
        return buildJsonObject {
            put("events", JsonArray(events.map {
                buildJsonObject {
                    put("stream_id", it["stream_id"] ?: JsonNull); put("channel", it.str("channel"))
                    put("title", it.str("title")); put("league", it.str("league")); put("logo", it.str("channel_logo"))
                }
            }))
        }
    }

    /** JSON lines: C (category), L (live), V (movie), S (series), VD / SD (movie and series details). */
    private fun bundle(): String = buildString {
        fun line(vararg v: Any?) = append(JsonArray(v.map { x ->
            when (x) { null -> JsonNull; is JsonElement -> x; is Number -> JsonPrimitive(x); else -> JsonPrimitive(x.toString()) }
        })).append('\n')
        for ((kind, type) in listOf("live" to "live", "vod" to "vod", "series" to "series")) {
            data.categories(kind).forEachIndexed { i, cat -> line("C", type, cat.str("category_id"), cat.str("category_name"), JsonArray(listOf(JsonPrimitive(i)))) }
        }
        data.live().forEachIndexed { i, o ->
            line("L", o.str("category_id"), o.str("stream_id"), o.str("name"), o.str("stream_icon"), (i + 1).toString(), o.str("quality"),
                o.str("fps"), o.long("tv_archive"), o.long("tv_archive_duration"), i, o.str("epg_channel_id"), o.long("audio_channels"), JsonArray(emptyList()))
        }
        data.vod().forEachIndexed { i, o ->
            line("V", o.str("category_id"), o.str("stream_id"), o.str("name"), o.str("stream_icon"), o.str("container_extension").ifEmpty { "mp4" }, i,
                categoryName("vod", o.str("category_id")), o.str("vg"), o.str("lg"), o.str("vq"), o.str("vp"), o.long("vr"), JsonArray(emptyList()))
            line("VD", o.str("stream_id"), "", o.str("plot"), o.str("year"), o.str("rating"), o.str("genre"))
        }
        data.series().forEachIndexed { i, o ->
            line("S", o.str("category_id"), o.str("series_id"), o.str("name"), o.str("cover"), i,
                o.str("vg"), o.str("lg"), o.str("vq"), o.str("vp"), o.long("vr"), "", "", JsonArray(emptyList()))
            line("SD", o.str("series_id"), "", o.str("plot"), o.str("year"), o.str("rating"), o.str("genre"))
        }
    }

    // --- app state: last write wins per record ---

    private class AppState {
        var rev = 0L
        val records = LinkedHashMap<String, LinkedHashMap<String, JsonObject>>()
    }

    private fun syncState(username: String, body: String): JsonObject {
        val pushed = runCatching { Json.parseToJsonElement(body) as? JsonObject }.getOrNull() ?: return fail("Bad state")
        val keys = mapOf("viewers" to listOf("viewer_key"), "docs" to listOf("viewer_key", "kind"), "progress" to listOf("viewer_key", "item_key"), "favourites" to listOf("viewer_key", "item_key"))
        val state = states.getOrPut(username) { AppState() }
        synchronized(state) {
            // Records are stamped in epoch seconds, as the app reads them.
            val stamp = System.currentTimeMillis() / 1000
            var changed = 0
            for ((group, idKeys) in keys) {
                val stored = state.records.getOrPut(group) { LinkedHashMap() }
                (pushed[group] as? JsonArray)?.filterIsInstance<JsonObject>()?.forEach { rec ->
                    val key = idKeys.joinToString("\u0000") { rec.str(it) }
                    val at = rec.long("updated_at").takeIf { it > 0 } ?: stamp
                    val old = stored[key]
                    if (old == null || at >= old.long("updated_at")) {
                        val next = JsonObject(rec + ("updated_at" to JsonPrimitive(at)))
                        if (next != old) { stored[key] = next; changed++ }
                    }
                }
            }
            if (changed > 0) state.rev++
            return JsonObject(mapOf("ok" to JsonPrimitive(true), "changed" to JsonPrimitive(changed), "rev" to JsonPrimitive(state.rev)) +
                keys.keys.associateWith { JsonArray(state.records[it]?.values?.toList().orEmpty()) })
        }
    }

    // --- without credentials ---

    /** `app/<flavour>.json` ({"version_code", "version_name"}) beside `app/<flavour>.apk`. */
    private fun appVersion(c: Call) {
        val flavour = c["flavour"]?.takeIf { it.isNotEmpty() } ?: "tv"
        val meta = File(data.dir, "app/$flavour.json").takeIf { it.isFile }?.let { Json.parseToJsonElement(it.readText()) as? JsonObject }
        val apk = File(data.dir, "app/$flavour.apk")
        if (meta == null || !apk.isFile) return c.json(fail("No version for $flavour"))
        val sha = MessageDigest.getInstance("SHA-256").digest(apk.readBytes()).joinToString("") { "%02x".format(it) }
        c.json(ok(
            "version_code" to JsonPrimitive(meta.long("version_code")),
            "version_name" to JsonPrimitive(meta.str("version_name")),
            "size" to JsonPrimitive(apk.length()),
            "url" to JsonPrimitive("${baseUrl}app/$flavour.apk"),
            "sha256" to JsonPrimitive(sha),
        ))
    }

    /** A user whose `activation_code` matches gets their connection profile back. */
    private fun activate(c: Call) {
        val code = c["code"].orEmpty().trim()
        val user = data.users().firstOrNull { code.isNotEmpty() && it.str("activation_code").equals(code, ignoreCase = true) }
            ?: return c.json(fail("Unknown activation code"))
        val u = user.str("username")
        val p = user.str("password")
        c.json(ok("profile" to buildJsonObject {
            put("label", user.str("label").ifEmpty { c["device_label"] ?: u })
            put("host", baseUrl.trimEnd('/'))
            put("username", u); put("password", p)
            put("player_api_url", "${baseUrl}player_api.php?username=$u&password=$p")
            put("m3u_url", "${baseUrl}get.php?username=$u&password=$p&type=m3u_plus")
            put("xmltv_url", "${baseUrl}xmltv.php?username=$u&password=$p")
            user["exp_date"]?.let { put("expires_at", it.toString().trim('"')) }
        }))
    }

    companion object {
        /** `PanelServer <data folder> [port]`: serves until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val dir = File(args.getOrNull(0) ?: error("usage: PanelServer <data folder> [port]"))
            val panel = PanelServer(PanelData(dir), args.getOrNull(1)?.toInt() ?: 0).start()
            println("stub panel serving ${dir.absolutePath} at ${panel.baseUrl}")
            Thread.currentThread().join()
        }
    }
}
