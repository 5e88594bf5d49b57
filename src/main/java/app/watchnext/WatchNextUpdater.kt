/*
 * Brings the Android TV Watch Next row in line with the active profile's resumable series items,
 * matching rows to items by ref key stored as the internal provider id. It loads up to 10 items
 * and reads every existing row into a map. It then updates or inserts one row per item and finally
 * deletes mapped rows whose key is no longer among the items. Reads, row parses and resolver
 * writes each sit in their own runCatching, so one failure skips only that step.
 */
package app.watchnext

import android.content.Context
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.ResumeRepository
import androidx.tvprovider.media.tv.TvContractCompat.WatchNextPrograms
import androidx.tvprovider.media.tv.WatchNextProgram

object WatchNextUpdater {
    suspend fun updateWatchNext(context: Context) {
        // Every failure is swallowed; the Watch Next row is only updated on a best-effort basis.
        runCatching {
            val appCtx = context.applicationContext
            // With no active profile the function returns before querying the provider, so
            // existing rows stay as they are.
            val profileId = AppSettings2.profileRepository().findActiveProfile()?.id ?: return
            val profileKey = AppSettings2.profileKey(profileId)
            val channels = AppSettings2.getChannels()
            val items = ResumeRepository.loadEpisodes(
                profileKey = profileKey,
                canResolvePlaybackFallback = channels::canResolveOwnPlaybackWithoutDonor,
                type = "series",
                limit = 10,
                minWatchedPercent = null
            )
                .asSequence()
                .filterNot { !it.hasQueue && it.ref.url.isBlank() }
                .toList()
            val contentResolver = appCtx.contentResolver
            // Rows without an internal provider id never enter this map, so no later step updates
            // or deletes them. If two rows share an id, the later one replaces the earlier one.
            val existing = mutableMapOf<String, WatchNextProgram>()
            runCatching {
                val cursor: Cursor? = contentResolver.query(WatchNextPrograms.CONTENT_URI, null, null, null, null)
                cursor?.use {
                    while (it.moveToNext()) {
                        runCatching { WatchNextProgram.fromCursor(it) }.getOrNull()?.let { program ->
                            program.internalProviderId?.also { key ->
                                existing.put(key, program)
                            }
                        }
                    }
                }
            }

            for (item in items) {
                val ref = item.ref
                val existingProgram = existing[ref.key]
                // An existing row that is not browsable is neither rewritten nor reinserted. It
                // survives the delete pass while its item stays active.
                if (existingProgram == null || existingProgram.isBrowsable) {
                    val builder = WatchNextProgram.Builder()
                    // The intent carries the ref key as the path of its data URI, and its URI form
                    // becomes the row's intent URI.
                    val intent = Intent().setClassName(appCtx, "com.ixtato.player.MainActivity").setAction(Intent.ACTION_VIEW)
                        .setData(
                            Uri.Builder().scheme("ixtato").authority("play").appendPath(ref.key).build()
                        )
                    builder.setType(if (ref.type == "series" || ref.type == "episode") 3 else 0)
                    builder.setLastEngagementTimeUtcMillis(item.at)
                    builder.setInternalProviderId(ref.key)
                    builder.setIntentUri(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)))
                    // An item without a queue becomes watch-next type 0 and carries its saved
                    // position. A queued item becomes type 1 and carries show, episode title and
                    // numbers instead.
                    if (!item.hasQueue) {
                        val progress = AppSettings2.progressRepository().getProgress(profileKey, ref.key)
                        builder.setWatchNextType(0)
                        builder.setTitle(ref.title)
                        if (progress != null) {
                            // Values are clamped to 0..Int.MAX_VALUE before narrowing, so
                            // 3,000,000,000 ms becomes 2147483647 rather than wrapping to a
                            // negative int.
                            builder.setLastPlaybackPositionMillis(
                                (progress.positionMs).coerceIn(0, Int.MAX_VALUE.toLong()).toInt()
                            )
                            builder.setDurationMillis(
                                (progress.durationMs).coerceIn(0, Int.MAX_VALUE.toLong()).toInt()
                            )
                        }
                    } else {
                        val seriesTitle = item.show
                        builder.setWatchNextType(1)
                        builder.setTitle(seriesTitle)
                        // Keeps at most the first two " · " parts, so "S1 · E2 · Pilot" becomes
                        // "S1 · E2". A blank result is passed as null.
                        val episodeTitle = ref.title.split(" · ").take(2).joinToString(" · ").takeIf(String::isNotBlank)
                        builder.setEpisodeTitle(episodeTitle)
                        // Values of zero or below are omitted.
                        if (ref.season > 0) {
                            builder.setSeasonNumber(ref.season)
                        }
                        if (ref.episode > 0) {
                            builder.setEpisodeNumber(ref.episode)
                        }
                    }
                    // Poster art is set only when the icon is non-null and non-blank.
                    if (ref.icon?.isNotBlank() == true) {
                        builder.setPosterArtUri(Uri.parse(ref.icon))
                        builder.setPosterArtAspectRatio(4)
                    }
                    val values = builder.build().toContentValues()
                    // Rows found in the map are updated in place by their provider id. Items with
                    // no row are inserted.
                    if (existingProgram != null) {
                        runCatching {
                            contentResolver.update(
                                ContentUris.withAppendedId(WatchNextPrograms.CONTENT_URI, existingProgram.id),
                                values,
                                null,
                                null
                            )
                        }
                    } else {
                        runCatching {
                            contentResolver.insert(WatchNextPrograms.CONTENT_URI, values)
                        }
                    }
                }
            }
            // This set holds the keys of all loaded items, including those whose non-browsable row
            // was skipped, so those rows are kept.
            val activeIds = items.map { it.ref.key }.toSet()
            for ((id, program) in existing) {
                if (id !in activeIds) {
                    runCatching {
                        contentResolver.delete(
                            ContentUris.withAppendedId(WatchNextPrograms.CONTENT_URI, program.id),
                            null,
                            null
                        )
                    }
                }
            }
        }
    }
}
