package app.navigation

import android.content.Context
import com.ixtato.player.App
import java.io.File

/** One [Function0] for lazily built app-level resources, selected by [kind]. */
class AppProvider(private val app: App, private val kind: Int) : Function0<Any?> {

    override fun invoke(): Any? {
        val context: Context = app
        return when (kind) {
            // getExternalFilesDir returns null when external storage is unavailable, and then the
            // internal filesDir holds "downloads".
            0 -> File(context.getExternalFilesDir(null) ?: context.filesDir, "downloads")
            1 -> {
                val builder = C3.a_2(context)
                builder.b = 0.2
                builder.a()
            }
            else -> {
                val builder = w3.a_2()
                val cacheDir: File = context.cacheDir
                val file: File = z4.b_2.n(cacheDir)
                builder.a = s5.C_2.j(file)
                builder.c = 0.0
                // 400 MiB
                builder.f = 419430400L
                builder.a()
            }
        }
    }
}
