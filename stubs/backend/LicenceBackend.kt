// Stand-in (not part of the app): the licence and device backend (`api/player/...`, the paths
// PlayerAccountApi calls). It is a licence server, so it refuses every request: no device is ever
// claimed, no login or licence is given. Start it from a test with `LicenceBackend().start()` or from
// the command line (README, "Stub servers"); runs point `ixtato.host.backend.example` at it.
package stubs.backend

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.Executors

class LicenceBackend(port: Int = 0) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    init {
        server.createContext("/") { ex ->
            ex.requestBody.readBytes()
            val body = if (ex.requestURI.path.startsWith("/api/player/")) REFUSAL else """{"ok":false,"error":"Unknown path"}"""
            ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            val bytes = body.toByteArray()
            ex.sendResponseHeaders(if (ex.requestURI.path.startsWith("/api/player/")) 200 else 404, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-licence-backend").apply { isDaemon = true } }
    }

    fun start(): LicenceBackend = apply { server.start() }

    fun stop() = server.stop(0)

    companion object {
        /** Decodes into every PlayerAccountApi reply as a refusal: not ok, not claimed, no token, no licence. */
        const val REFUSAL = """{"ok":false,"claimed":false,"ours":false,"pending":false,"error":"This device cannot be licensed here."}"""

        /** `LicenceBackend [port]`: serves until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = LicenceBackend(args.getOrNull(0)?.toInt() ?: 0).start()
            println("licence backend stand-in (refuses everything) at ${backend.baseUrl}")
            Thread.currentThread().join()
        }
    }
}
