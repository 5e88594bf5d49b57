package com.ixtato.player.data

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import timeformat.TimeFormat

/**
 * Helpers around EPG search hits: reminder matching, the time label of a hit and the channel list
 * a hit's channel belongs to.
 */
object StreamListRepository {

    /** Whether one of [reminders] is set for the channel and start time of [hit]. */
    fun hasReminder(reminders: List<Reminder>, hit: EpgHit): Boolean =
        reminders.any { it.channelId == hit.channel.id && it.startMs == hit.startMs }

    /**
     * Queries every provider concurrently. Hits keep provider order. One failing provider cancels
     * the rest and the whole search throws.
     */
    suspend fun search(providers: List<ApiClient>, query: String): List<EpgHit> {
        val hideAdult = AppSettings2.hideAdult()
        val epgOffsetMs = AppSettings2.epgOffsetMs()
        return coroutineScope {
            providers.map { provider ->
                async { provider.searchEpg(query, epgOffsetMs, hideAdult) }
            }.awaitAll().flatten()
        }
    }

    /** Start time of [hit]; once it has started, its start and end time. */
    fun timeLabel(hit: EpgHit, nowMs: Long): String {
        val start = TimeFormat.format(hit.startMs)
        // A hit starting exactly at nowMs already counts as started.
        return if (hit.startMs <= nowMs) start + "\u2013" + TimeFormat.format(hit.endMs) else start
    }

    /**
     * The live channels of the category of [hit]'s channel, with the position of that channel in them.
     * Falls back to a list holding only the hit's channel when the category can't be loaded.
     */
    suspend fun channelContext(providers: List<ApiClient>, hit: EpgHit, hideAdult: Boolean): ChannelContext {
        val channel = hit.channel
        val fallback = ChannelContext(0, null, listOf(channel))
        val categoryId = hit.categoryId ?: return fallback
        // Keys are computed against the full provider list, so the same list must be passed here
        // as when the channel's key was made.
        val provider = providers.firstOrNull { ProviderKeys.keyOf(providers, it) == channel.providerKey }
            ?: return fallback
        // Any failure while loading falls back to the single-channel list.
        return runCatching {
            // Hidden ids come from the first provider's profile. Only the current snapshot is
            // taken.
            val hiddenIds = AppSettings2.channelVisibility().observe(providers.first().profile.id).first().hiddenIds
            val providerKey = ProviderKeys.keyOf(providers, provider)
            val streams = AppSettings2.catalogDao().liveStreams(provider.profile.id, categoryId)
            // The hit's own channel is never dropped as hidden, but it is still dropped as adult
            // when hideAdult is set.
            val items = streams
                .filterNot { stream ->
                    hideAdult && stream.isAdult == 1 ||
                        "live:${stream.streamId}" != channel.id && hiddenIds.contains("live:${stream.streamId}")
                }
                .map { stream ->
                    ChannelItem(
                        id = "live:${stream.streamId}",
                        name = stream.name,
                        logo = provider.profile.thumbnail(160, stream.icon),
                        url = provider.streamUrl(stream.streamId),
                        type = "live",
                        quality = stream.quality.takeUnless { it.isBlank() },
                        fps = stream.fps.toInt().takeIf { it >= 1 },
                        hasArchive = stream.tvArchive == 1,
                        archiveDuration = stream.tvArchiveDuration,
                        isAdult = stream.isAdult == 1,
                        providerKey = providerKey,
                        number = stream.num,
                        audioChannels = stream.audioChannels,
                    )
                }
            // A negative index means the channel was filtered out or isn't stored under this
            // category.
            val index = items.indexOfFirst { it.id == channel.id }
            if (index < 0) {
                fallback
            } else {
                // With a provider key, the category id is scoped to that provider. Otherwise the
                // raw id is kept.
                val scopedCategoryId =
                    if (providerKey != null) ProviderKeys.scopedId(providerKey, categoryId) else categoryId
                ChannelContext(index, scopedCategoryId, items)
            }
        }.getOrDefault(fallback)
    }
}
