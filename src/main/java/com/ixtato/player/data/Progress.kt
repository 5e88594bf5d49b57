package com.ixtato.player.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Playback position for one item. Element indexes 0–3 map to positionMs, durationMs, updatedAt and
 * hidden, matching mask bits 1, 2, 4 and 8 below.
 */
@Serializable(with = ProgressSerializer::class)
data class Progress(
    val positionMs: Long,
    val durationMs: Long,
    val updatedAt: Long = System.currentTimeMillis(),
    val hidden: Boolean = false,
) {
    /**
     * Bits of mask say which fields were present. With mask = 3, updatedAt is now and hidden is
     * false. With mask = 15, all four values are taken. With mask = 5, durationMs is missing and
     * the constructor throws.
     */
    internal constructor(mask: Int, positionMs: Long, durationMs: Long, at: Long, hidden: Boolean) : this(
        positionMs.also {
            // positionMs and durationMs are required fields
            if (3 != (mask and 3)) throwMissingFieldException(mask, 3, ProgressSerializer.descriptor)
        },
        durationMs,
        if ((mask and 4) == 0) System.currentTimeMillis() else at,
        if ((mask and 8) == 0) false else hidden,
    )

    /** Finished when within 20 seconds of the end or past 95% of the duration. */
    val isFinished: Boolean
        // For 600000 ms, 95% (570000) comes before the 20 s mark (580000). Under 20 s, durationMs
        // - 20000 is negative, so every position counts as finished.
        get() = durationMs > 0 && (positionMs >= durationMs - 20000 || positionMs >= (durationMs * 95) / 100)

    val isHidden: Boolean get() = hidden

    fun fraction(): Float {
        if (durationMs <= 0) return 0.0f
        // 30000 of 60000 gives 0.5; a position past the end gives 1.
        return (positionMs.toFloat() / durationMs.toFloat()).coerceIn(0.0f, 1.0f)
    }

    override fun toString(): String =
        "Progress(positionMs=$positionMs, durationMs=$durationMs, at=$updatedAt, hidden=$hidden)"

    companion object {
        fun markHidden(progress: Progress, at: Long): Progress =
            Progress(progress.positionMs, progress.durationMs, at, true)

        @JvmStatic
        fun writeSelf(progress: Progress, encoder: CompositeEncoder, descriptor: SerialDescriptor) {
            encoder.encodeLongElement(descriptor, 0, progress.positionMs)
            encoder.encodeLongElement(descriptor, 1, progress.durationMs)
            // updatedAt is skipped only when shouldEncodeElementDefault is false and the value
            // equals the current millisecond. hidden is skipped only when it is false. The reader
            // then falls back to the defaults above.
            if (encoder.shouldEncodeElementDefault(descriptor, 2) || progress.updatedAt != System.currentTimeMillis()) {
                encoder.encodeLongElement(descriptor, 2, progress.updatedAt)
            }
            if (encoder.shouldEncodeElementDefault(descriptor, 3) || progress.hidden) {
                encoder.encodeBooleanElement(descriptor, 3, progress.hidden)
            }
        }
    }
}
