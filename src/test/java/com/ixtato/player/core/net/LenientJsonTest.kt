/*
 * Checks that the shared netJson decoder accepts panel replies whose fields vary in type: numbers
 * sent as strings or as floats, null values, unknown keys, and season maps sent as an object or as
 * pairs. A separate test fixes the rules of the scalar helpers that the other tests depend on.
 */
package com.ixtato.player.core.net

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LenientJsonTest {
    @Test
    fun panelListWithLooseTypesDecodes() {
        // Expected results: "1.0" becomes tvArchive 1, a null is_adult becomes 0, "n/a" becomes
        // fps 0.0, 1202.0 becomes 1202L, and the unknown "extra" key is ignored.
        val body = """[{"num":"7","name":"One","stream_id":"1201","tv_archive":"1.0","fps":"25","is_adult":null,"extra":1},
            {"num":2,"name":"Two","stream_id":1202.0,"fps":"n/a","category_id":"5"}]"""
        val list = netJson.decodeFromString<List<LiveStream>>(body)
        assertEquals(listOf(7, 2), list.map { it.num })
        assertEquals(listOf(1201L, 1202L), list.map { it.streamId })
        assertEquals(1, list[0].tvArchive)
        assertEquals(0, list[0].isAdult)
        assertEquals(0.0, list[1].fps, 0.0)
    }

    @Test
    fun scalarHelpersFollowTheirRules() {
        // The string "3.9" gives null, but the number 3.9 truncates to 3.
        assertNull(JsonPrimitive("3.9").asIntOrNull())
        assertEquals(3, JsonPrimitive(3.9).asIntOrNull())
        assertNull(JsonPrimitive(true).asIntOrNull())
        // A one-element array unwraps to its element, giving 5L.
        assertEquals(5L, JsonArray(listOf(JsonPrimitive(5))).asLongOrNull())
        // The number 1 does not count as true here, so the result is false and not null.
        assertEquals(false, JsonPrimitive(1).asBooleanOrNull())
    }

    @Test
    fun panelDetailRepliesWithLooseTypesDecode() {
        val hello = netJson.decodeFromString<Handshake>(
            """{"user_info":{"auth":"1","status":"Active","exp_date":1893456000,"active_cons":0,"max_connections":"2"},
               "server_info":{"url":"127.0.0.1","port":8080},"ixtato_licence":null}""")
        assertEquals(1, hello.userInfo?.auth)
        // exp_date, max_connections and port arrive as a number or a string, and all of them are
        // kept as strings.
        assertEquals("1893456000", hello.userInfo?.expDate)
        assertEquals("2", hello.userInfo?.maxConnections)
        assertEquals("8080", hello.serverInfo?.port)

        // episodes keyed by season, as an object or as [season, list] pairs
        val asObject = """{"info":{"name":"Show","similar":[{"series_id":"7","name":"Other"},{"name":"no id"}]},
            "episodes":{"1":[{"id":"11","episode_num":"2","season":"1","title":"Two","container_extension":"mkv"}]}}"""
        val asPairs = """{"episodes":[["1",[{"id":"11","episode_num":2.0,"season":1,"title":"Two","container_extension":"mkv"}]]]}"""
        val info = netJson.decodeFromString<SeriesInfo>(asObject)
        assertEquals(info.episodes, netJson.decodeFromString<SeriesInfo>(asPairs).episodes)
        val ep = info.episodes.getValue("1").single()
        assertEquals(2, ep.episodeNum)
        assertEquals("mkv", ep.ext)
        // The similar entry with no series_id is dropped, and "7" is parsed to 7L.
        assertEquals(listOf(7L), info.info!!.similarTitles().map { it.seriesId })
    }
}
