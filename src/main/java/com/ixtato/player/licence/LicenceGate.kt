package com.ixtato.player.licence

/**
 * Turns a licence doc and the current time into a playback verdict.
 * Nothing in this file calls out to the network.
 */
object LicenceGate {

    /** At or under this many days remaining, playback is allowed but a warning shows. */
    const val NOTICE_DAYS = 3

    /**
     * How far the clock may fall behind the highest time seen before the device
     * clock counts as untrustworthy.
     */
    private const val CLOCK_SLACK_SECONDS = 6L * 3600L

    /**
     * Decide what to do, given a doc and the current time.
     *
     * [lastSeenEpochSeconds] should be the highest clock value this device has
     * ever observed. Pass 0 if unknown (it simply disables clock-skew detection).
     */
    fun decide(doc: LicenceDoc?, nowEpochSeconds: Long, lastSeenEpochSeconds: Long = 0): LicenceVerdict {
        // A missing doc goes to pairing before the clock check, so it never reports clock skew.
        if (doc == null) return LicenceVerdict.NeedsPairing

        // Example: with lastSeen 100_000, any now below 78_400 blocks. This runs before the
        // entitlement checks, so a wound-back clock cannot keep an expired doc playing.
        if (lastSeenEpochSeconds > 0 && nowEpochSeconds < lastSeenEpochSeconds - CLOCK_SLACK_SECONDS) {
            return LicenceVerdict.Blocked(LicenceVerdict.Reason.CLOCK, doc.state, canRetry = true)
        }

        // Only state "blocked" is final. Every other non-playable state may clear on retry.
        if (!doc.canPlay) {
            // Everything below is only asked when can_play is already true.
            return LicenceVerdict.Blocked(
                LicenceVerdict.Reason.NOT_ENTITLED,
                doc.state,
                canRetry = doc.state != "blocked",
            )
        }

        // Past goodUntil the grace period has run out.
        if (nowEpochSeconds > doc.goodUntil) {
            // Strictly greater, so playback is still allowed at exactly goodUntil. A doc without
            // good_until defaults to 0 and lands here.
            return LicenceVerdict.Blocked(LicenceVerdict.Reason.GRACE_EXPIRED, doc.state, canRetry = true)
        }

        // When expires_at has passed but goodUntil has not, this is 0 and playback continues with
        // a notice.
        val daysLeft = doc.daysLeft(nowEpochSeconds)
        // A doc with no expiry always gets a plain Allow.
        return if (daysLeft != null && daysLeft <= NOTICE_DAYS) {
            LicenceVerdict.AllowWithNotice(daysLeft, isTrial = doc.isTrial)
        } else {
            LicenceVerdict.Allow
        }
    }

    /**
     * Convenience for code that only needs a yes/no.
     * Note: blocking happens through [decide]; this answers the same question from
     * an already-computed verdict.
     */
    fun allowsPlayback(v: LicenceVerdict): Boolean =
        v is LicenceVerdict.Allow || v is LicenceVerdict.AllowWithNotice

    /** Seconds until goodUntil; negative once it has lapsed, 0 without a doc. */
    fun secondsOfGraceLeft(doc: LicenceDoc?, nowEpochSeconds: Long): Long =
        doc?.let { it.goodUntil - nowEpochSeconds } ?: 0
}
