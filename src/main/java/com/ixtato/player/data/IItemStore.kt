package com.ixtato.player.data

/** Where the download engine keeps its items and the ids of the playlists whose downloads are off. */
interface IItemStore {
    suspend fun loadItems(): List<DownloadItem>

    suspend fun loadDisabledIds(): Set<String>

    suspend fun saveItems(items: List<DownloadItem>)

    suspend fun saveDisabledIds(ids: Set<String>)
}
