/*
 * Immutable set of timing and size settings, each with a default; for example netGiveUpMs is 30 ×
 * 60,000 = 1,800,000 ms and reserveBytes is 500 × 1024 × 1024 = 524,288,000 bytes.
 */
package com.ixtato.player.data

data class PlaybackConfig(
    val resumeAfterWatchMs: Long = 5_000L,
    val netRetryMs: List<Long> = listOf(5_000L, 15_000L, 30_000L, 60_000L),
    val netGiveUpMs: Long = 30 * 60_000L,
    val busyRetryMs: List<Long> = listOf(15_000L, 30_000L, 60_000L, 120_000L),
    val reserveBytes: Long = 500L * 1024L * 1024L,
    val progressEveryMs: Long = 500L,
    val saveEveryMs: Long = 1_000L,
) {
    /**
     * Prints every field under the label "Config" instead of the class name.
     */
    override fun toString(): String =
        "Config(resumeAfterWatchMs=$resumeAfterWatchMs, netRetryMs=$netRetryMs, netGiveUpMs=$netGiveUpMs, " +
            "busyRetryMs=$busyRetryMs, reserveBytes=$reserveBytes, progressEveryMs=$progressEveryMs, " +
            "saveEveryMs=$saveEveryMs)"
}
