package com.ixtato.player.data

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** When the parental PIN is asked for. */
class PinPolicyTest {
    @Test
    fun adultOrRestrictedContentNeedsTheSetPin() {
        val pin = "#h:salt:hash"
        val groups = GroupOverride(restrictedCats = setOf("cat-9"), restrictedChannels = setOf("live:7"))
        assertFalse(PinPolicy.isPinRequired("", true, "cat-9", "live:7", groups))
        assertTrue(PinPolicy.isPinRequired(pin, true, "cat-1", null, groups))
        assertTrue(PinPolicy.isPinRequired(pin, false, "cat-9", null, groups))
        assertTrue(PinPolicy.isPinRequired(pin, false, "cat-1", "live:7", groups))
        assertFalse(PinPolicy.isPinRequired(pin, false, "cat-1", "live:8", groups))
    }
}
