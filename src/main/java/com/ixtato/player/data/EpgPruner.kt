/*
 * Deletes one playlist's EPG rows whose stop time falls before the given cutoff.
 */
package com.ixtato.player.data

object EpgPruner {
  fun prune(dao: PlaylistCatalogDao, playlistId: String, stopBefore: Long) {
    dao.dbHelper.writableDatabase.delete(
      "epg",
      "playlist_id=? AND stop<?",
      arrayOf(playlistId, stopBefore.toString()),
    )
  }
}
