/*
 * Collects the scope's flow with PreloadCollector and swallows any exception.
 */
package com.ixtato.player.data

class PreloadCatalog {
    suspend fun run() {
        runCatching {
            PlayerUtils.getScope().flow().collect(PreloadCollector)
        }
    }
}
