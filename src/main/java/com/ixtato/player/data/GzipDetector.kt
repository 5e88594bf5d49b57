/*
 * Reads the first two bytes and then rewinds, so the stream that comes back starts from its first
 * byte.
 */
package com.ixtato.player.data

import java.io.BufferedInputStream
import java.io.InputStream
import java.util.zip.GZIPInputStream

/** Transparently inflates a gzip-compressed stream, detected by its two magic bytes. */
internal object GzipDetector {
    @JvmStatic
    fun wrapIfGzip(stream: InputStream): InputStream {
        // Streams without mark support get a 64 KiB buffer so the two-byte read can be undone.
        val buffered = if (stream.markSupported()) stream else BufferedInputStream(stream, 65536)
        buffered.mark(2)
        val b0 = buffered.read()
        val b1 = buffered.read()
        buffered.reset()
        // An empty stream reads -1 and comes back unwrapped.
        return if (b0 == 0x1F && b1 == 0x8B) GZIPInputStream(buffered, 65536) else buffered
    }
}
