package com.ixtato.player.core.net

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LenientJsonTest {
    @Test
    fun panelListWithLooseTypesDecodes() {
        val body = """[{"num":"7","name":"One","stream_id":"1201","tv_archive":"1.0","fps":"25","is_adult":null,"extra":1},
            {"num":2,"name":"Two","stream_id":1202.0,"fps":"n/a","category_id":"5"}]"""
        val list = NetJson.decodeFromString<List<LiveStream>>(body)
        assertEquals(listOf(7, 2), list.map { it.num })
        assertEquals(listOf(1201L, 1202L), list.map { it.streamId })
        assertEquals(1, list[0].tvArchive)
        assertEquals(0, list[0].isAdult)
        assertEquals(0.0, list[1].fps, 0.0)
    }

    @Test
    fun scalarHelpersFollowTheirRules() {
        assertNull(JsonPrimitive("3.9").asIntOrNull())
        assertEquals(3, JsonPrimitive(3.9).asIntOrNull())
        assertNull(JsonPrimitive(true).asIntOrNull())
        assertEquals(5L, JsonArray(listOf(JsonPrimitive(5))).asLongOrNull())
        assertEquals(false, JsonPrimitive(1).asBooleanOrNull())
    }
}
