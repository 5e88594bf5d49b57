package com.ixtato.player.licence

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class LicenceGateTest {
    private val now = 1_000_000_000L
    private val day = 86_400L
    private fun doc(state: String = "active", canPlay: Boolean = true, goodUntil: Long = now + 30 * day, expiresAt: Long? = now + 30 * day) =
        LicenceDoc(state = state, canPlay = canPlay, goodUntil = goodUntil, expiresAt = expiresAt)

    @Test
    fun withoutALicenceTheDeviceMustBePaired() {
        // even a clock far behind the high-water mark reports pairing, not skew
        val v = LicenceGate.decide(null, now, lastSeenEpochSeconds = now + 10 * day)
        assertEquals(LicenceVerdict.NeedsPairing, v)
        assertFalse(LicenceGate.allowsPlayback(v))
    }

    @Test
    fun eachBlockedReason() {
        // a clock wound back more than 6 h blocks before anything else, even an expired doc
        assertEquals(LicenceVerdict.Blocked(LicenceVerdict.Reason.CLOCK, "active", canRetry = true),
            LicenceGate.decide(doc(), now, lastSeenEpochSeconds = now + 6 * 3600 + 1))
        assertEquals(LicenceVerdict.Allow, LicenceGate.decide(doc(), now, lastSeenEpochSeconds = now + 6 * 3600))
        // only the state "blocked" is final
        assertEquals(LicenceVerdict.Blocked(LicenceVerdict.Reason.NOT_ENTITLED, "blocked", canRetry = false),
            LicenceGate.decide(doc(state = "blocked", canPlay = false), now))
        assertEquals(LicenceVerdict.Blocked(LicenceVerdict.Reason.NOT_ENTITLED, "lapsed", canRetry = true),
            LicenceGate.decide(doc(state = "lapsed", canPlay = false), now))
        // playable up to good_until, blocked one second later
        assertEquals(LicenceVerdict.Allow, LicenceGate.decide(doc(goodUntil = now, expiresAt = null), now))
        val expired = LicenceGate.decide(doc(goodUntil = now - 1), now)
        assertEquals(LicenceVerdict.Blocked(LicenceVerdict.Reason.GRACE_EXPIRED, "active", canRetry = true), expired)
        assertFalse(LicenceGate.allowsPlayback(expired))
    }

    @Test
    fun lastDaysPlayWithANotice() {
        // 2 days and 1 second left round up to 3; past expiry but inside the grace it is 0
        val v = LicenceGate.decide(doc(state = "trial", expiresAt = now + 2 * day + 1), now)
        assertEquals(LicenceVerdict.AllowWithNotice(3, isTrial = true), v)
        assertTrue(LicenceGate.allowsPlayback(v))
        assertEquals(LicenceVerdict.AllowWithNotice(0, isTrial = false), LicenceGate.decide(doc(expiresAt = now - day), now))
    }

    @Test
    fun aLicenceWithTimeLeftAllowsPlayback() {
        assertEquals(LicenceVerdict.Allow, LicenceGate.decide(doc(expiresAt = now + 3 * day + 1), now))
        assertEquals(LicenceVerdict.Allow, LicenceGate.decide(doc(expiresAt = null), now))
    }
}
