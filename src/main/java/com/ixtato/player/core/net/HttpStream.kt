package com.ixtato.player.core.net

import java.io.Closeable
import okhttp3.Response
import okio.BufferedSource

/**
 * A streaming response body: read bytes from [source], ALWAYS [close] when done.
 */
class HttpStream internal constructor(private val response: Response) : Closeable {
    /**
     * Throws when the response has no body; HttpEngine.stream then closes the response itself.
     */
    val source: BufferedSource = response.body!!.source()

    /**
     * Releases the body and its connection.
     */
    override fun close() = response.close()
}
