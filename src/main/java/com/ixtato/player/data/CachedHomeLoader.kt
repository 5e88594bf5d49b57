/*
 * Reads the last cached home snapshot from home/last.json under the app cache directory. A missing
 * file, or any read or decode failure, yields null.
 */
package com.ixtato.player.data

import com.ixtato.player.core.net.netJson
import java.io.File

object CachedHomeLoader {
  suspend fun load(): HomeSnapshot? =
    runCatching {
      val file =
        File(
          File(AppContextHolder.appContext().cacheDir, "home"),
          "last.json",
        )
      if (file.exists()) {
        netJson.decodeFromString(HomeSnapshot.serializer(), file.readText())
      } else {
        null
      }
    }.getOrNull()
}
