/*
 * Turns a server JSON answer into SportsData. parse decodes the root and collects sport and league
 * entries by "key", with the first entry for a key kept. It then runs parseEvent on each event
 * object and adds any sports and leagues the events name. Small JsonObject helpers map missing or
 * wrong-typed fields to "", 0 or null, so parseEvent can treat absence the same way everywhere.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Parses the sports answer: a JSON object with "now", "sports", "leagues" and "events".
 *
 * Events without a positive "stream_id" or that fail to parse are skipped. Sports and leagues
 * that only appear on events are added with a label derived from their key.
 */
object SportsParser {

    // Fallback event length when "end" is missing or not after "start": three hours.
    private const val DEFAULT_EVENT_SECONDS = 10800L

    fun parse(json: String, now: Long): SportsData {
        val root = netJson.decodeFromString(JsonElement.serializer(), json) as? JsonObject
            ?: throw IllegalArgumentException("not a sports answer")
        // A missing, zero or negative "now" falls back to the caller's clock. The chosen value
        // drives status inference in parseEvent and is returned as SportsData.now.
        val serverNow = root.long("now").takeIf { it > 0 } ?: now

        val sports = mutableMapOf<String, Sport>()
        root.array("sports")?.forEach { el ->
            val o = el as? JsonObject ?: return@forEach
            val key = o.str("key").ifBlank { return@forEach }
            // A blank label becomes prettify(key), so "ice_hockey" becomes "Ice hockey".
            sports.putIfAbsent(key, Sport(key, o.str("label").ifBlank { prettify(key) }))
        }

        val leagues = mutableMapOf<String, SportLeague>()
        root.array("leagues")?.forEach { el ->
            val o = el as? JsonObject ?: return@forEach
            val key = o.str("key").ifBlank { return@forEach }
            // The label fallback uses only the part after the last '/', so key
            // "soccer/premier_league" gets "Premier league".
            leagues.putIfAbsent(
                key,
                SportLeague(key, o.str("label").ifBlank { prettify(key.substringAfterLast('/')) }, o.str("sport"), o.logo()),
            )
        }

        val seen = mutableSetOf<String>()
        // The finished list is sorted by ascending tier (1 before 4), then start time, league key
        // and title.
        val events = buildList {
            root.array("events")?.forEach { el ->
                val o = el as? JsonObject ?: return@forEach
                // runCatching drops an event that throws, so one malformed entry cannot abort the
                // whole answer. A null result (no positive stream_id) is skipped the same way.
                val ev = runCatching { parseEvent(o, serverNow) }.getOrNull() ?: return@forEach
                // dedupe by event id
                if (!seen.add(ev.id)) return@forEach
                // Only events that pass the dedupe reach the backfill below. putIfAbsent never
                // replaces entries from the top-level lists, and backfilled leagues carry the
                // event's sport and no logo.
                add(ev)
                // add sports and leagues that only appear on events
                if (ev.sport.isNotBlank()) sports.putIfAbsent(ev.sport, Sport(ev.sport, prettify(ev.sport)))
                if (ev.league.isNotBlank()) {
                    leagues.putIfAbsent(ev.league, SportLeague(ev.league, prettify(ev.league.substringAfterLast('/')), ev.sport, null))
                }
            }
        }.sortedWith(byTier.thenBy { it.start }.thenBy { it.league }.thenBy { it.title })

        return SportsData(
            now = serverNow,
            sports = sports.values.toList(),
            leagues = leagues.values.toList(),
            events = events,
        )
    }

    private fun parseEvent(o: JsonObject, now: Long): SportEvent? {
        val streamId = o.long("stream_id")
        if (streamId <= 0) return null
        val start = o.long("start")
        // "end" is used only when it is later than start. For start 1000 and end 0, end becomes
        // 11800. If start is also 0, end stays 0.
        val end = o.long("end").takeIf { it > start }
            ?: if (start > 0) start + DEFAULT_EVENT_SECONDS else 0L

        val kind = when (o.str("kind").lowercase()) {
            "match" -> SportKind.MATCH
            "single" -> SportKind.SINGLE
            "channel" -> SportKind.CHANNEL
            else -> null
        }
        val homeTeam = o.objAt("home")?.parseTeam()
        val awayTeam = o.objAt("away")?.parseTeam()
        // An unrecognised kind becomes MATCH only when both teams parsed. An explicit "match"
        // missing a team is downgraded below. Teams are dropped for other kinds, so home and away
        // are both set or both null.
        val resolvedKind = kind ?: if (homeTeam != null && awayTeam != null) SportKind.MATCH else SportKind.SINGLE
        val finalKind = if (resolvedKind == SportKind.MATCH && (homeTeam == null || awayTeam == null)) {
            SportKind.SINGLE
        } else {
            resolvedKind
        }
        val home = if (finalKind == SportKind.MATCH) homeTeam else null
        val away = if (finalKind == SportKind.MATCH) awayTeam else null

        val channel = o.str("channel")
        // Without a title, a match reads "Home vs Away", and anything else uses the channel name,
        // which may be "".
        val title = o.str("title").ifBlank { if (home != null && away != null) "${home.name} vs ${away.name}" else channel }
        val status = when (o.str("status").lowercase()) {
            "live", "in" -> SportStatus.LIVE
            "scheduled", "pre" -> SportStatus.PRE
            "ended", "post", "final" -> SportStatus.POST
            else -> when {
                // With no known status, channels are live. end is checked before start, and the
                // lower bound 1 keeps zero times from counting as past. With now 5000, start 4000
                // and end 6000, the event is LIVE.
                finalKind == SportKind.CHANNEL -> SportStatus.LIVE
                end in 1..now -> SportStatus.POST
                start in 1..now -> SportStatus.LIVE
                else -> SportStatus.PRE
            }
        }

        // The fallback id is "s<streamId>-<start>". channelIds puts the primary stream first and
        // drops repeats, and it is empty without a "channels" array. A tier outside 1..4 becomes
        // 4, which sorts last.
        return SportEvent(
            id = o.str("id").ifBlank { "s$streamId-$start" },
            streamId = streamId,
            channel = channel,
            channelLogo = o.str("channel_logo").ifBlank { null },
            kind = finalKind,
            sport = o.str("sport"),
            league = o.str("league"),
            title = title,
            sub = o.str("sub"),
            start = start,
            end = end,
            status = status,
            clock = if (status == SportStatus.LIVE) o.str("clock") else "",
            home = home,
            away = away,
            channelIds = o.array("channels")?.let { channels ->
                (listOf(streamId) + channels.mapNotNull { el ->
                    (el as? JsonObject)?.long("stream_id")?.takeIf { it > 0 }
                }).distinct()
            } ?: emptyList(),
            tier = o.long("tier").takeIf { it in 1L..4L }?.toInt() ?: 4,
        )
    }

    private fun JsonObject.parseTeam(): SportTeam? {
        // A team with neither name nor short yields null, which can turn a match into SINGLE.
        val name = str("name").ifBlank { str("short") }
        if (name.isBlank()) return null
        return SportTeam(
            name = name,
            short = str("short"),
            crest = str("crest").ifBlank { null },
            record = str("record"),
            score = str("score"),
        )
    }

    private fun JsonObject.logo(): String? = str("logo").ifBlank { null }

    private fun JsonObject.array(key: String): JsonArray? = get(key) as? JsonArray

    private fun JsonObject.objAt(key: String): JsonObject? = get(key) as? JsonObject

    // Trimmed content of a primitive value, "" when missing, null or not a primitive.
    private fun JsonObject.str(key: String): String {
        val el = get(key) ?: return ""
        // JsonNull is itself a JsonPrimitive, so it is excluded here to keep its content "null"
        // from leaking in as text.
        return if (el is JsonPrimitive && el !is JsonNull) el.content.trim() else ""
    }

    // Numeric value as Long; quoted numbers are parsed as decimals and truncated. 0 when missing or invalid.
    private fun JsonObject.long(key: String): Long {
        val el = get(key) ?: return 0L
        if (el !is JsonPrimitive || el is JsonNull) return 0L
        return if (!el.isString) {
            el.asLongOrNull() ?: 0L
        } else {
            // Quoted numbers are parsed as decimals and truncated, so "12.9" gives 12.
            el.content.trim().toDoubleOrNull()?.toLong() ?: 0L
        }
    }

    private fun prettify(raw: String): String =
        raw.replace('_', ' ').replaceFirstChar { it.uppercase() }

    private val byTier: Comparator<SportEvent> = Comparator { a, b -> a.tier.compareTo(b.tier) }
}
