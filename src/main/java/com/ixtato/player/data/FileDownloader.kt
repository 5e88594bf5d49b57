/*
 * Downloads a URL into a target file while computing the body's SHA-256. It returns an empty
 * string on success, or a message starting with "ERR:" on failure. The hex digest goes back
 * through digestHex only after the whole body has been written.
 */
package com.ixtato.player.data

import android.content.Context
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.Locale
import kotlin.jvm.internal.Ref

object FileDownloader {
  suspend fun download(
    url: String,
    digestHex: Ref.ObjectRef<String?>,
    targetFile: File,
    maxBytes: Long,
    context: Context,
  ): String =
    runCatching {
      val conn = (URL(url).openConnection() as HttpURLConnection).apply {
        // Redirects aren't followed, so a 3xx response takes the non-2xx error path below.
        instanceFollowRedirects = false
        connectTimeout = 15000
        readTimeout = 60000
        setRequestProperty("User-Agent", "IxtaToPlayer/1.0.38 (updater)")
      }
      val code = conn.responseCode
      if (code !in 200..299) return "ERR: HTTP $code"
      val sha = MessageDigest.getInstance("SHA-256")
      var total = 0L
      conn.inputStream.use { input ->
        FileOutputStream(targetFile).use { out ->
          val buf = ByteArray(64 * 1024)
          while (true) {
            val r = input.read(buf)
            if (r < 0) break
            total += r
            // The byte limit is checked before each write. Returning here leaves the bytes written
            // so far in the file, and digestHex is not set.
            if (total > maxBytes) return "ERR: ${context.getString(2131559301)}"
            out.write(buf, 0, r)
            sha.update(buf, 0, r)
          }
        }
      }
      digestHex.element =
        sha.digest().joinToString("") { b -> "%02x".format(Locale.US, b) }
      ""
    }.getOrElse { "ERR: ${it.message ?: context.getString(2131559298)}" }
}
