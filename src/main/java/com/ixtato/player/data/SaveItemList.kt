package com.ixtato.player.data

import com.ixtato.player.core.net.netJson

/** Stores [list] as JSON under the item key. */
suspend fun LocalItemStore.saveItemList(list: List<DownloadItem>) {
    // Replaces the whole stored list rather than merging with the stored items.
    dataStore.edit { prefs -> prefs.e(itemsKey, netJson.c(itemsSerializer, list)) }
}
