package com.ixtato.player.data

/** Supplies the held value; kind 0 requires it to be non-null. */
class CachedValueHolder(
    private val kind: Int,
    private val value: Any?,
) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // For kind 0, a null value throws NullPointerException here. Every other kind passes null
        // through.
        0 -> value as Any
        else -> value
    }
}
