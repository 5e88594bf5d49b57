package com.ixtato.player.core.net

import android.content.Context
import com.ixtato.player.data.AppSettings2
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resumeWithException
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The shared [OkHttpClient].
 *
 *  - Text requests ([getText], [postForm], [postJson]) and the raw byte stream ([stream]) all use it.
 *  - The interceptors below apply to all of it: the active source's User-Agent, and clock learning
 *    from the backend's Date header.
 */
object HttpEngine {

    /**
     * Built on first use, so init must run before the first request. A later init sets the cache
     * field but never reaches a client that is already built.
     */
    private val client: OkHttpClient by lazy { buildClient() }

    private val FORM = "application/x-www-form-urlencoded".toMediaType()
    private val JSON = "application/json; charset=UTF-8".toMediaType()

    private fun buildClient(): OkHttpClient {
        val b = OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            // IPv4 addresses are tried before any others.
            .dns(Ipv4FirstDns)
            .dispatcher(Dispatcher().apply { maxRequestsPerHost = 12 })

        // Shared HTTP cache, once init has given it a directory.
        httpCache?.let { b.cache(it) }

        // A source's User-Agent — same header app-wide, even the byte stream.
        b.interceptors() += Interceptor { chain ->
            val ua = AppSettings2.userAgent
            val req = chain.request()
            chain.proceed(if (ua.isBlank()) req else req.newBuilder().header("User-Agent", ua).build())
        }

        // Clock learning uses the backend's Date header (never the body); responses without
        // Cache-Control get a short public max-age.
        b.networkInterceptors() += Interceptor { chain ->
            val req = chain.request()
            val res = chain.proceed(req)
            // The Date header is read only when Net.shouldLearnClock accepts this request URL
            // against the backend base.
            if (Net.shouldLearnClock(req.url.toString(), System.getProperty("ixtato.host.api.backend.example") ?: "https://api.backend.example")) {
                res.header("Date")?.let { AppSettings2.learnServerDate(it) }
            }
            // This is a network interceptor, so the cache stores the rewritten header. A response
            // without Cache-Control is then reusable for 30 seconds.
            if (res.header("Cache-Control") == null) {
                res.newBuilder()
                    .header("Cache-Control", "public, max-age=30")
                    .build()
            } else {
                res
            }
        }

        return b.build()
    }

    @Volatile private var httpCache: Cache? = null

    /** The one client behind every request, for callers that build their own calls. */
    fun getSharedClient(): OkHttpClient = client

    /** Must be called before the client is first used so the shared cache has a directory. */
    fun init(context: android.content.Context) {
        // The first call wins; later calls keep the existing cache.
        if (httpCache == null) {
            // 10 × 1024 × 1024 = 10,485,760 bytes on disk.
            httpCache = Cache(File(context.cacheDir, "http"), 10L * 1024 * 1024)
        }
    }

    private fun request(url: String, headers: Map<String, String>): Request.Builder {
        val b = Request.Builder().url(url)
        // header() replaces any earlier value, so a duplicate name keeps the last one. A
        // User-Agent passed here is overridden whenever the setting is non-blank.
        headers.forEach { (name, value) -> b.header(name, value) }
        return b
    }

    /** Await a call without blocking a thread. */
    private suspend fun text(request: Request): String = suspendCancellableCoroutine { cont ->
        val call = client.newCall(request)
        // Cancelling the coroutine aborts the HTTP call too.
        cont.invokeOnCancellation { call.cancel() }
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                cont.resumeWithException(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // The body is read inside use, so the response is closed on success and on error.
                // A missing body reads as "". Non-2xx codes become ApiHttpException carrying the
                // body text.
                cont.resumeWith(runCatching {
                    response.use { r ->
                        val body = r.body?.string().orEmpty()
                        if (!r.isSuccessful) throw ApiHttpException(r.code, body)
                        body
                    }
                })
            }
        })
    }

    suspend fun getText(url: String, headers: Map<String, String> = emptyMap()): String =
        text(request(url, headers).get().build())

    suspend fun postForm(
        url: String,
        form: List<Pair<String, Any?>>,
        headers: Map<String, String> = emptyMap(),
    ): String {
        val body = Http.form(form).toByteArray().toRequestBody(FORM)
        return text(request(url, headers).post(body).build())
    }

    suspend fun postJson(
        url: String,
        json: String,
        headers: Map<String, String> = emptyMap(),
    ): String {
        val body = json.toRequestBody(JSON)
        return text(request(url, headers).post(body).build())
    }

    /** Fail fast on a base URL the builder rejects. */
    fun requireValidBase(url: String) {
        // toHttpUrl throws IllegalArgumentException on a malformed URL. The parsed result is not
        // needed.
        url.toHttpUrl()
    }

    /**
     * Raw streaming GET — same pooled client, same interceptors. The caller closes the returned
     * [HttpStream]; it is closed for the caller if the coroutine is cancelled before resuming.
     */
    suspend fun stream(url: String): HttpStream =
        suspendCancellableCoroutine { cont ->
            val call = client.newCall(request(url, emptyMap()).get().build())
            cont.invokeOnCancellation { call.cancel() }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    cont.resumeWithException(e)
                }

                override fun onResponse(call: Call, response: Response) {
                    if (!response.isSuccessful) {
                        // The error body is best-effort; it is null if reading fails. use closes
                        // the response either way.
                        val body = runCatching { response.use { it.body?.string() } }.getOrNull()
                        cont.resumeWithException(ApiHttpException(response.code, body))
                        return
                    }
                    // If wrapping throws, for example on a missing body, the response is closed
                    // here because no caller will own it.
                    val opened = try {
                        HttpStream(response)
                    } catch (t: Throwable) {
                        response.close()
                        cont.resumeWithException(t)
                        return
                    }
                    // If cancellation lands before the caller receives the stream, it is closed
                    // here instead of leaking the connection.
                    cont.resume(opened) { opened.close() }
                }
            })
        }
}
