package com.ixtato.player.data

import java.util.concurrent.ConcurrentHashMap

/**
 * Details of info pages that were fetched in the info language, keyed by item. Changing the info
 * language (AppSettings.setInfoLang) invalidates them all.
 */
object InfoCache {
    private val entries = ConcurrentHashMap<String, Any>()

    fun invalidate() = entries.clear()
}
