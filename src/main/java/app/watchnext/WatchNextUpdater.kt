package app.watchnext

import android.content.Context
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import com.ixtato.player.MainActivity
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.ResumeRepository
import tvprogram.ContentValuesBuilder
import tvprogram.ProgramRow
import tvprogram.WatchNextContract

object WatchNextUpdater {
    /**
     * Syncs Watch Next rows with the active profile's latest 10 series resume entries. The inline
     * runCatching lets the return exit the whole function when there is no active profile.
     */
    suspend fun updateWatchNext(context: Context) {
        // Every failure is swallowed; the Watch Next row is only updated on a best-effort basis.
        runCatching {
            val appCtx = context.applicationContext
            val profileId = AppSettings2.profileRepository.findActiveProfile()?.id ?: return
            val profileKey = AppSettings2.progressKeyFor(profileId)
            val channels = AppSettings2.getChannels()
            // Entries with no queue and a blank url are dropped, so any existing row for them is
            // deleted below.
            val items = ResumeRepository.loadEpisodes(
                profileKey = profileKey,
                canResolvePlaybackFallback = channels::canResolveOwnPlaybackWithoutDonor,
                type = "series",
                limit = 10,
                minWatchedPercent = null
            )
                .asSequence()
                .filterNot { !it.hasQueue() && it.ref.url.isBlank() }
                .toList()
            val contentResolver = appCtx.contentResolver
            val existing = mutableMapOf<String, ProgramRow>()
            // A failed query leaves existing empty, so every item is inserted as a new row.
            runCatching {
                val cursor: Cursor? = contentResolver.query(WatchNextContract.CONTENT_URI, null, null, null, null)
                cursor?.use {
                    while (it.moveToNext()) {
                        // Rows that fail to parse or lack internal_provider_id are skipped and
                        // never updated or deleted. For duplicate ids, the last row read wins.
                        runCatching { ProgramRow.fromCursor(it) }.getOrNull()?.let { program ->
                            program.values.getAsString("internal_provider_id")?.also { key ->
                                existing.put(key, program)
                            }
                        }
                    }
                }
            }

            for (item in items) {
                val ref = item.ref
                val existingProgram = existing[ref.key]
                // An existing row whose browsable is not 1 is neither rewritten nor reinserted. It
                // survives the delete pass while its item stays active.
                if (existingProgram == null || existingProgram.values.getAsInteger("browsable") == 1) {
                    val builder = ContentValuesBuilder()
                    val intent = Intent(appCtx, MainActivity::class.java).setAction(Intent.ACTION_VIEW)
                        .setData(
                            Uri.Builder().scheme("streamapp").authority("play").appendPath(ref.key).build()
                        )
                    builder.values.put("type", if (ref.type == "series" || ref.type == "episode") 3 else 0)
                    builder.values.put("last_engagement_time_utc_millis", item.at)
                    builder.values.put("internal_provider_id", ref.key)
                    builder.values.put("intent_uri", Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME))?.toString())
                    if (!item.hasQueue()) {
                        val progress = AppSettings2.progressRepository.getProgress(profileKey, ref.key)
                        builder.values.put("watch_next_type", 0)
                        builder.values.put("title", ref.title)
                        if (progress != null) {
                            // Clamped to fit the Int column: a negative value becomes 0, and
                            // anything above Int.MAX_VALUE becomes Int.MAX_VALUE.
                            builder.values.put(
                                "last_playback_position_millis",
                                (progress.positionMs).coerceIn(0, Int.MAX_VALUE.toLong()).toInt()
                            )
                            builder.values.put(
                                "duration_millis",
                                (progress.updatedAt).coerceIn(0, Int.MAX_VALUE.toLong()).toInt()
                            )
                        }
                    } else {
                        val seriesTitle = item.progressKey
                        builder.values.put("watch_next_type", 1)
                        builder.values.put("title", seriesTitle)
                        // Keeps at most the first two " · " parts, so "A · B · C" becomes "A · B".
                        // A blank result is stored as null.
                        val episodeTitle = ref.title.split(" · ").take(2).joinToString(" · ").takeIf(String::isNotBlank)
                        builder.values.put("episode_title", episodeTitle)
                        if (ref.season > 0) {
                            // API 24 and later use the string display-number column, older
                            // versions the integer one. Values of zero or below are omitted.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                                builder.values.put("season_display_number", ref.season.toString())
                            else builder.values.put("season_number", ref.season)
                        }
                        if (ref.episode > 0) {
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                                builder.values.put("episode_display_number", ref.episode.toString())
                            else builder.values.put("episode_number", ref.episode)
                        }
                    }
                    if (ref.icon?.isNotBlank() == true) {
                        builder.values.put("poster_art_uri", Uri.parse(ref.icon)?.toString())
                        builder.values.put("poster_art_aspect_ratio", 4)
                    }
                    val values = ProgramRow().apply { this.values = builder.values }.build()
                    if (existingProgram != null) {
                        // Each write is wrapped on its own so one failure does not stop the
                        // remaining rows.
                        runCatching {
                            contentResolver.update(
                                ContentUris.withAppendedId(WatchNextContract.CONTENT_URI, existingProgram.values.getAsLong("_id") ?: -1L),
                                values,
                                null,
                                null
                            )
                        }
                    } else {
                        runCatching {
                            contentResolver.insert(WatchNextContract.CONTENT_URI, values)
                        }
                    }
                }
            }
            // Every read row whose id is not among the current items is removed.
            val activeIds = items.map { it.ref.key }.toSet()
            for ((id, program) in existing) {
                if (id !in activeIds) {
                    runCatching {
                        contentResolver.delete(
                            ContentUris.withAppendedId(WatchNextContract.CONTENT_URI, program.values.getAsLong("_id") ?: -1L),
                            null,
                            null
                        )
                    }
                }
            }
        }
    }
}
