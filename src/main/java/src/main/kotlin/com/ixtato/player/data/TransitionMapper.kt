package com.ixtato.player.data

import kotlin.jvm.internal.Ref

private class TransitionMapper(
    private val result: Any,
    private val now: Long,
    private val token: Int,
) : (DownloadItem) -> DownloadItem {
    /**
     * This constructor always selects the else branch, with ref as the result.
     */
    constructor(now: Long, ref: Ref.LongRef) : this(ref, now, 2)

    override fun invoke(current: DownloadItem): DownloadItem = when (token) {
        0 -> {
            // An "off" value fails the item; any other value pauses it and is kept as the error.
            val k = result as TimestampedName
            val off = k.text == "off"
            val reason = if (off) "off" else k.text
            current.copy(state = if (off) "failed" else "paused", error = reason, now = now)
        }
        1 -> {
            val r = result as TimestampedNamePair
            current.copy(
                state = "failed",
                error = r.name,
                received = r.value,
                now = now,
            )
        }
        else -> {
            // Here the roles swap: the now argument becomes runToken, clamped to at least 0, and
            // ref's value becomes the item's now.
            current.copy(runToken = now.coerceAtLeast(0L), now = (result as Ref.LongRef).element)
        }
    }
}
