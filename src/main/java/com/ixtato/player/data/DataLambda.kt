package com.ixtato.player.data

import androidx.compose.ui.graphics.GraphicsLayerScope

internal class DataLambda(
    private val source: () -> Any,
    private val kind: Int,
) : (Any?) -> Any? {
    /**
     * kind 0 builds request headers for URL p1; kind 1 sets the layer's translationY to the negated
     * source number; any other kind only calls source.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            val url = p1 as String
            val sequence = source() as CharSequence
            // A blank source value falls back to the default agent name.
            val ua = (if (sequence.isBlank()) "IxtaToPlayer" else sequence) as String
            // Falls back to a plain User-Agent header when the tag lookup fails.
            runCatching { StreamTagCache.buildRequestHeaders(ua, StreamTagCache.getTagsForUrl(url)) }
                .getOrElse { mapOf("User-Agent" to ua) }
        }
        1 -> {
            val p = p1 as GraphicsLayerScope
            p.translationY = -(source() as Number).toFloat()
            Unit
        }
        else -> {
            source()
            Unit
        }
    }
}
