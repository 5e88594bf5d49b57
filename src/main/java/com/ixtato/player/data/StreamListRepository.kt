package com.ixtato.player.data

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.first
import app.ui3.TimeFormatter

/**
 * Helpers around EPG search hits: reminder matching, the time label of a hit and the channel list
 * a hit's channel belongs to.
 */
object StreamListRepository {

    /** Whether one of [reminders] is set for the channel and start time of [hit]. */
    fun hasReminderMatch(reminders: List<Reminder>, hit: GuideHit): Boolean =
        reminders.any { it.channelKey == hit.channel.key && it.startAt == hit.startMs }

    /**
     * Searches the guide of every provider at once for [query] and groups the hits into on now,
     * later today and tomorrow.
     */
    suspend fun searchChannels(providers: List<XtreamCatalogRepository>, query: String): GuideResults =
        coroutineScope {
            EpgDayFilterCoroutine(query, providers, AppSettings2.currentTimeMs(), AppSettings2.hideAdult)(this)
        }

    /** Start time of [hit]; once it has started, its start and end time. */
    fun formatTimeRange(hit: GuideHit, nowMs: Long): String {
        val start = TimeFormatter.formatTime(hit.startMs)
        // A hit starting exactly at nowMs already counts as started.
        return if (hit.startMs <= nowMs) start + "\u2013" + TimeFormatter.formatTime(hit.stopMs) else start
    }

    /**
     * The live channels of the category of [hit]'s channel, with the position of that channel in them.
     * Falls back to a list holding only the hit's channel when the category can't be loaded.
     */
    suspend fun buildStreams(providers: List<XtreamCatalogRepository>, hit: GuideHit, hideAdult: Boolean): ChannelContext {
        val channel = hit.channel
        val fallback = ChannelContext(0, null, listOf(channel))
        val categoryId = hit.categoryId ?: return fallback
        // The hit's source names its provider: null for the group's first one.
        val provider = providers.firstOrNull { CategoryRepository.groupKeyFor(providers, it) == channel.src }
            ?: return fallback
        // Any failure while loading falls back to the single-channel list.
        return runCatching {
            // Hidden ids come from the first provider's group overrides. Only the current snapshot
            // is taken.
            val hiddenIds = AppSettings2.groupRepository().observeGroups(providers.first().profile.id).first().hiddenChannels
            val providerKey = CategoryRepository.groupKeyFor(providers, provider)
            // With a provider key, the category id is scoped to that provider. Otherwise the raw
            // id is kept.
            val scopedCategoryId =
                if (providerKey != null) CategoryRepository.buildKey(providerKey, categoryId) else categoryId
            val streams = CategoryRepository.collectStreams(scopedCategoryId, null, providers).map { it.second }
            // The hit's own channel is never dropped as hidden, but it is still dropped as adult
            // when hideAdult is set.
            val items = streams
                .filterNot { stream ->
                    hideAdult && stream.isAdult == 1 ||
                        "live:${stream.streamId}" != channel.key && hiddenIds.contains("live:${stream.streamId}")
                }
                .map { stream ->
                    StreamItem(
                        key = "live:${stream.streamId}",
                        title = stream.name,
                        icon = provider.profile.sizedImageUrl(160, stream.icon),
                        url = provider.getLiveUrl(stream.streamId),
                        type = "live",
                        quality = stream.quality.takeUnless { it.isBlank() },
                        fps = stream.fps.toInt().takeIf { it >= 1 },
                        catchup = stream.tvArchive == 1,
                        catchupDays = stream.tvArchiveDuration,
                        isAdult = stream.isAdult == 1,
                        src = providerKey,
                        num = stream.num,
                        audioChannels = stream.audioChannels,
                    )
                }
            // A negative index means the channel was filtered out or isn't stored under this
            // category.
            val index = items.indexOfFirst { it.key == channel.key }
            if (index < 0) {
                fallback
            } else {
                ChannelContext(index, scopedCategoryId, items)
            }
        }.getOrDefault(fallback)
    }

    /** The channels around a guide hit: [channels] with the hit's channel at [index]. */
    data class ChannelContext(val index: Int, val categoryId: String?, val channels: List<StreamItem>)
}
