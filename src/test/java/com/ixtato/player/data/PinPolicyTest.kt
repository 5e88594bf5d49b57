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
        // The callers pass the channel's key, then its category's id.
        assertFalse(PinPolicy.isPinRequired("", true, "live:7", "cat-9", groups))
        assertTrue(PinPolicy.isPinRequired(pin, true, "live:1", null, groups))
        assertTrue(PinPolicy.isPinRequired(pin, false, "live:1", "cat-9", groups))
        assertTrue(PinPolicy.isPinRequired(pin, false, "live:7", null, groups))
        assertFalse(PinPolicy.isPinRequired(pin, false, "live:8", "cat-1", groups))
    }
}
