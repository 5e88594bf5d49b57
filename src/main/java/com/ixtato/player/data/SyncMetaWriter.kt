/*
 * Records a sync of one playlist in sync_meta. The row is created with zero versions if absent,
 * and synced_at is set to now. Each version column is overwritten only when a non-null value was
 * given.
 */
package com.ixtato.player.data

internal class SyncMetaWriter(
    private val database: PlaylistCatalogDao,
    private val playlistId: String,
    private val catalogVersion: Long?,
    private val entitlementVersion: Long?,
) {
    suspend fun run() {
        val h = database.dbHelper
        val db = h.writableDatabase
        val now = System.currentTimeMillis()
        // Make sure the row exists before updating its columns.
        db.execSQL(
            "INSERT OR IGNORE INTO sync_meta(playlist_id, synced_at, catalog_version, entitlement_version) VALUES(?,?,0,0)",
            arrayOf(playlistId, now),
        )
        // This is needed even after the insert, because INSERT OR IGNORE leaves an existing row's
        // timestamp unchanged.
        db.execSQL("UPDATE sync_meta SET synced_at=? WHERE playlist_id=?", arrayOf(now, playlistId))
        // A null version keeps the stored value, which is 0 for a new row.
        catalogVersion?.let {
            db.execSQL("UPDATE sync_meta SET catalog_version=? WHERE playlist_id=?", arrayOf(it, playlistId))
        }
        entitlementVersion?.let {
            db.execSQL("UPDATE sync_meta SET entitlement_version=? WHERE playlist_id=?", arrayOf(it, playlistId))
        }
    }
}
