/*
 * Carries one licence record decoded with kotlinx.serialization, with defaults for any absent
 * field and custom serializers for its number and boolean fields. LicenceGate.decide reads
 * canPlay, goodUntil, daysLeft and isTrial from it to pick a verdict. The helper members compute
 * values from stored fields and change nothing.
 */
package com.ixtato.player.licence

import com.ixtato.player.core.net.LenientBoolSerializer
import com.ixtato.player.core.net.LenientIntSerializer
import com.ixtato.player.core.net.LenientLongSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Licence document as it is serialized. Serial names are the wire names,
 * e.g. `can_play`, not `canPlay`.
 */
@Serializable
data class LicenceDoc(
    @SerialName("v") @Serializable(with = LenientIntSerializer::class) val version: Int = 1,
    val source: String? = null,
    val device: String = "",
    @Serializable(with = LenientLongSerializer::class) val account: Long = 0,
    val state: String = "",
    @SerialName("can_play") @Serializable(with = LenientBoolSerializer::class) val canPlay: Boolean = false,
    val message: String = "",
    @SerialName("issued_at") @Serializable(with = LenientLongSerializer::class) val issuedAt: Long = 0,
    @SerialName("good_until") @Serializable(with = LenientLongSerializer::class) val goodUntil: Long = 0,
    @SerialName("expires_at") @Serializable(with = LenientLongSerializer::class) val expiresAt: Long? = null,
    @SerialName("grace_days") @Serializable(with = LenientIntSerializer::class) val graceDays: Int = 7,
    @SerialName("slots_used") @Serializable(with = LenientIntSerializer::class) val slotsUsed: Int = 0,
    @SerialName("slots_total") @Serializable(with = LenientIntSerializer::class) val slotsTotal: Int = 0,
) {
    /**
     * Whole days of entitlement left, rounded *up* so "0.4 days" reads as 1 day.
     * Null when the doc carries no expiry.
     */
    fun daysLeft(now: Long): Int? = expiresAt?.let { end ->
        val secondsLeft = end - now
        // Partial days round up by adding 86,399 before the integer division: 86,401 seconds left
        // gives 172,800 / 86,400 = 2, and exactly 86,400 gives 1.
        when {
            // At or past expiry this yields 0 rather than a negative count.
            secondsLeft <= 0 -> 0
            else -> ((secondsLeft + 86_399) / 86_400).toInt()
        }
    }

    /**
     * This is an exact, case-sensitive match, so a null source gives false.
     */
    val isReseller: Boolean get() = source == "reseller"

    /**
     * This is an exact string match, and decide passes the result into AllowWithNotice.
     */
    val isTrial: Boolean get() = state == "trial"
}
