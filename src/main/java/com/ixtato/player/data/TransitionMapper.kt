package com.ixtato.player.data

import kotlin.jvm.internal.Ref

internal class TransitionMapper(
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
            // An "off" value fails the item; any other value pauses it and is kept as the reason.
            val k = result as TimestampedName
            val off = k.text == "off"
            val reason = if (off) "off" else k.text
            current.copy(state = if (off) "failed" else "paused", reason = reason, done = now)
        }
        1 -> {
            val r = result as TimestampedNamePair
            current.copy(
                state = "failed",
                reason = r.name,
                detail = r.value,
                done = now,
            )
        }
        else -> {
            // Here the now argument is the total size, clamped to at least 0 (unknown), and ref's
            // value is the bytes done.
            current.copy(size = now.coerceAtLeast(0L), done = (result as Ref.LongRef).element)
        }
    }
}
