/*
 * Builds one of three app-level resources from the application context on each call: kind 0 gives
 * the downloads directory, kind 1 a Coil memory cache, and any other kind a Coil disk cache under
 * the cache directory. Each invoke creates a new instance.
 */
package app.navigation

import android.content.Context
import coil.disk.DiskCache
import coil.memory.MemoryCache
import com.ixtato.player.App
import java.io.File

/** One [Function0] for lazily built app-level resources, selected by [kind]. */
class AppProvider(private val app: App, private val kind: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        val context: Context = app
        return when (kind) {
            // getExternalFilesDir returns null when external storage is unavailable, and internal
            // storage is used then.
            0 -> File(context.getExternalFilesDir(null) ?: context.filesDir, "downloads")
            1 -> {
                val builder = MemoryCache.Builder(context)
                builder.maxSizePercent(0.2)
                builder.build()
            }
            else -> {
                val builder = DiskCache.Builder()
                val cacheDir: File = context.cacheDir
                val file: File = cacheDir.resolve("image_cache")
                builder.directory(file)
                // 400 MiB
                builder.maxSizeBytes(419430400L)
                builder.build()
            }
        }
    }
}
