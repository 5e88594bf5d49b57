/*
 * Describes one download task as a serializable value: what is being fetched, where it comes from
 * and where it is saved, plus byte counters and a free-form string state. Several JSON keys differ
 * from the property names through @SerialName. The getters below classify the state and turn the
 * byte counts into a progress fraction.
 */
package com.ixtato.player.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 一条下载任务（可序列化的纯数据类）。
 */
@Serializable
data class DownloadItem(
    val id: String,
    val kind: String,
    val key: String,
    val title: String,
    @SerialName("series") val seriesName: String? = null,
    @SerialName("series_id") val seriesId: Long = 0,
    val season: Int = 0,
    val episode: Int = 0,
    @SerialName("episode_title") val episodeTitle: String? = null,
    val poster: String? = null,
    val still: String? = null,
    @SerialName("playlist") val playlistId: String,
    val src: String? = null,
    @SerialName("stream_id") val streamId: String,
    @SerialName("url_kind") val urlKind: String,
    val url: String,
    val line: String,
    val path: String,
    val size: Long = 0,
    val done: Long = 0,
    val state: String = "queued",
    val reason: String? = null,
    val detail: String? = null,
    @SerialName("added") val addedAt: Long = System.currentTimeMillis(),
    @SerialName("finished") val finishedAt: Long = 0,
) {
    /**
     * Only "queued", "running" and "paused" count as active, so "done" and any other state string,
     * including an unrecognised one, are treated as inactive.
     */
    val isActive: Boolean get() = state == "queued" || state == "running" || state == "paused"
    /**
     * Exact string match, so a state that merely differs in case does not count as done.
     */
    val isDone: Boolean get() = state == "done"
    /** 进度 0f..1f；总大小未知(<=0)时返回 0。 */
    val progress: Float get() = if (size > 0) (done.toFloat() / size).coerceIn(0f, 1f) else 0f
}
