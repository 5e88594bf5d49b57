/*
 * Defines and migrates the SQLite schema for per-playlist categories, channels, EPG entries, VOD,
 * series, category merge keys and sync metadata. SQLiteOpenHelper calls onConfigure on each open,
 * then onCreate for a new file or onUpgrade when the stored version is lower. onCreate builds the
 * current schema in one pass. onUpgrade applies ordered steps by old version and rebuilds from
 * scratch below 7. createMediaTables is shared by onCreate and the version 12 fallback.
 */
package com.ixtato.player.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

@Suppress("SqlResolve")
class DatabaseHelper(context: Context, name: String, factory: SQLiteDatabase.CursorFactory?, version: Int) : SQLiteOpenHelper(context, name, factory, version) {

    companion object {
        /**
         * Creates vod and series with their vg, lg, vq, vp and vr columns and indexes; it lives in
         * the companion so onUpgrade can reuse it. Each CREATE has no IF NOT EXISTS, so it fails
         * if the tables already exist.
         */
        fun createMediaTables(database: SQLiteDatabase) {
            database.execSQL("CREATE TABLE vod(playlist_id TEXT, cat_id TEXT, stream_id INTEGER, name TEXT, icon TEXT, ext TEXT, sort INTEGER, is_adult INTEGER, url TEXT, plot TEXT, year INTEGER, rating TEXT, genre TEXT, vg TEXT, lg TEXT, vq TEXT, vp TEXT, vr INTEGER DEFAULT 0)")
            database.execSQL("CREATE INDEX idx_vod ON vod(playlist_id, cat_id, sort)")
            database.execSQL("CREATE INDEX idx_vod_vg ON vod(playlist_id, vg)")
            database.execSQL("CREATE TABLE series(playlist_id TEXT, cat_id TEXT, series_id INTEGER, name TEXT, cover TEXT, sort INTEGER, plot TEXT, year INTEGER, rating TEXT, genre TEXT, vg TEXT, lg TEXT, vq TEXT, vp TEXT, vr INTEGER DEFAULT 0)")
            database.execSQL("CREATE INDEX idx_series ON series(playlist_id, cat_id, sort)")
            database.execSQL("CREATE INDEX idx_series_vg ON series(playlist_id, vg)")
        }
    }

    /**
     * Runs before onCreate or onUpgrade on every open; write-ahead logging lets reads proceed
     * during a write, and synchronous=NORMAL syncs to disk less often than FULL.
     */
    override fun onConfigure(db: SQLiteDatabase) {
        db.enableWriteAheadLogging()
        db.execSQL("PRAGMA synchronous=NORMAL")
    }

    override fun onCreate(db: SQLiteDatabase) {
        // Only one row may exist per (playlist_id, type, cat_id); inserting that triple again
        // violates the primary key.
        db.execSQL("CREATE TABLE categories(playlist_id TEXT, type TEXT, cat_id TEXT, name TEXT, sort INTEGER, PRIMARY KEY(playlist_id, type, cat_id))")
        db.execSQL("CREATE TABLE channels(playlist_id TEXT, cat_id TEXT, stream_id INTEGER, name TEXT, icon TEXT, num INTEGER, quality TEXT, fps REAL, tv_archive INTEGER, archive_days INTEGER, sort INTEGER, tvg_id TEXT, is_adult INTEGER, url TEXT, audio_channels INTEGER DEFAULT 0)")
        db.execSQL("CREATE INDEX idx_channels ON channels(playlist_id, cat_id, sort)")
        db.execSQL("CREATE INDEX idx_channels_sort ON channels(playlist_id, sort)")
        // Each (playlist_id, stream_id) may appear only once in channels; the version 10 upgrade
        // step builds the same index on older data.
        db.execSQL("CREATE UNIQUE INDEX idx_channels_uniq ON channels(playlist_id, stream_id)")

        db.execSQL("CREATE UNIQUE INDEX idx_channels_pid_sid ON channels(playlist_id, stream_id)")
        db.execSQL("CREATE TABLE epg(playlist_id TEXT, stream_id INTEGER, start INTEGER, stop INTEGER, title TEXT)")
        db.execSQL("CREATE INDEX idx_epg ON epg(playlist_id, stream_id)")
        createMediaTables(db)
        // Category merge keys: categories of one type that share mk show as one row named mn.
        db.execSQL("CREATE TABLE IF NOT EXISTS cat_merge(playlist_id TEXT, type TEXT, cat_id TEXT, mk TEXT, mn TEXT, PRIMARY KEY(playlist_id, type, cat_id))")

        // One row per playlist; catalog_version and entitlement_version start at 0.
        db.execSQL("CREATE TABLE sync_meta(playlist_id TEXT PRIMARY KEY, synced_at INTEGER, catalog_version INTEGER DEFAULT 0, entitlement_version INTEGER DEFAULT 0)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The early return skips the later steps, whose ALTER statements would fail on columns
        // onCreate already made. cat_merge is not dropped, and onCreate's IF NOT EXISTS lets it
        // run anyway.
        if (oldVersion < 7) {
            for (t in listOf("categories", "channels", "epg", "vod", "series", "sync_meta")) db.execSQL("DROP TABLE IF EXISTS ${t}")
            onCreate(db)
            return
        }
        // Recreates vod and series empty without vg, lg, vq, vp or vr; the version 12 step adds
        // them, so these steps must keep this order.
        if (oldVersion < 8) {
            for (t in listOf("vod", "series")) db.execSQL("DROP TABLE IF EXISTS ${t}")
            db.execSQL("CREATE TABLE vod(playlist_id TEXT, cat_id TEXT, stream_id INTEGER, name TEXT, icon TEXT, ext TEXT, sort INTEGER, is_adult INTEGER, url TEXT, plot TEXT, year INTEGER, rating TEXT, genre TEXT)")
            db.execSQL("CREATE INDEX idx_vod ON vod(playlist_id, cat_id, sort)")
            db.execSQL("CREATE TABLE series(playlist_id TEXT, cat_id TEXT, series_id INTEGER, name TEXT, cover TEXT, sort INTEGER, plot TEXT, year INTEGER, rating TEXT, genre TEXT)")
            db.execSQL("CREATE INDEX idx_series ON series(playlist_id, cat_id, sort)")
        }
        if (oldVersion < 9) {
            db.execSQL("ALTER TABLE sync_meta ADD COLUMN catalog_version INTEGER DEFAULT 0")
            db.execSQL("ALTER TABLE sync_meta ADD COLUMN entitlement_version INTEGER DEFAULT 0")
        }
        if (oldVersion < 10) {
            // Keeps the highest rowid per (playlist_id, stream_id) so the unique index can be
            // built; rows 3 and 7 for playlist p, stream 42 leave only row 7.
            val ok = runCatching {
                db.execSQL("DELETE FROM channels WHERE rowid NOT IN (SELECT MAX(rowid) FROM channels GROUP BY playlist_id, stream_id)")
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS idx_channels_uniq ON channels(playlist_id, stream_id)")
            }
            // On failure channels is rebuilt empty without audio_channels, which the version 11
            // step adds next, and every sync_meta row is deleted.
            if (ok.isFailure) {
                db.execSQL("DROP TABLE IF EXISTS channels")
                db.execSQL("CREATE TABLE channels(playlist_id TEXT, cat_id TEXT, stream_id INTEGER, name TEXT, icon TEXT, num INTEGER, quality TEXT, fps REAL, tv_archive INTEGER, archive_days INTEGER, sort INTEGER, tvg_id TEXT, is_adult INTEGER, url TEXT)")
                db.execSQL("CREATE INDEX idx_channels ON channels(playlist_id, cat_id, sort)")
                db.execSQL("CREATE INDEX idx_channels_sort ON channels(playlist_id, sort)")
                db.execSQL("CREATE UNIQUE INDEX idx_channels_uniq ON channels(playlist_id, stream_id)")
                db.execSQL("DELETE FROM sync_meta")
            }
        }
        if (oldVersion < 11) {
            db.execSQL("ALTER TABLE channels ADD COLUMN audio_channels INTEGER DEFAULT 0")
        }
        if (oldVersion < 12) {
            // ADD COLUMN fails when the column already exists; any failure here leads to dropping
            // vod and series and recreating them through createMediaTables.
            val ok = runCatching {
                for (t in listOf("vod", "series")) {
                    db.execSQL("ALTER TABLE ${t} ADD COLUMN vg TEXT")
                    db.execSQL("ALTER TABLE ${t} ADD COLUMN lg TEXT")
                    db.execSQL("ALTER TABLE ${t} ADD COLUMN vq TEXT")
                    db.execSQL("ALTER TABLE ${t} ADD COLUMN vp TEXT")
                    db.execSQL("ALTER TABLE ${t} ADD COLUMN vr INTEGER DEFAULT 0")
                }
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_vod_vg ON vod(playlist_id, vg)")
                db.execSQL("CREATE INDEX IF NOT EXISTS idx_series_vg ON series(playlist_id, vg)")
            }
            if (ok.isFailure) {
                db.execSQL("DROP TABLE IF EXISTS vod")
                db.execSQL("DROP TABLE IF EXISTS series")
                createMediaTables(db)
            }
            // Runs on both paths and sets catalog_version to 0 on every sync_meta row.
            db.execSQL("UPDATE sync_meta SET catalog_version=0")
        }
    }

}
