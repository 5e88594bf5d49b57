package app.ui.content

import android.content.Context
import com.ixtato.player.R
import com.ixtato.player.core.net.DeviceCard
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.ContinueItem
import com.ixtato.player.data.ItemFilters
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import com.ixtato.player.data.ResumeRepository
import com.ixtato.player.data.XtreamCatalogRepository

/**
 * Helpers of the films and series screens that other screens share: device labels, the catch-up
 * item of a programme and the continue-watching lookups of the browse tabs.
 */
object SeriesEncoderBase {

    /** The device's name, else its model, else its kind; this device is marked as such. */
    @JvmStatic
    fun deviceLabel(context: Context, card: DeviceCard, self: Boolean): String {
        val name = card.name.ifBlank { card.model }.ifBlank { card.kind }
        return if (self) context.getString(R.string.device_this_label, name) else name
    }

    /** The title of a device's action dialog. */
    @JvmStatic
    fun deviceTitle(context: Context, card: DeviceCard, self: Boolean): String = deviceLabel(context, card, self)

    /**
     * The catch-up item of a programme of a live channel: the channel's item with the programme's
     * title and the source's timeshift URL for the programme's start and length.
     */
    @JvmStatic
    fun catchupItem(source: XtreamCatalogRepository, channel: MediaRef, programme: Programme): MediaRef {
        val streamId = channel.key.substringAfterLast(':').toLongOrNull() ?: 0L
        val minutes = ((programme.stopMs - programme.startMs) / 60_000L).toInt()
        return channel.copy(
            key = "catchup:$streamId:${programme.startMs}",
            title = programme.title,
            url = source.buildTimeshiftUrl(streamId, programme.startMs, minutes),
            type = "catchup",
            at = System.currentTimeMillis(),
        )
    }

    /** The keys of the films the playlist's viewer has started and not finished, newest first. */
    @JvmStatic
    suspend fun fetchMovieIds(playlistId: String?): List<String> =
        continueItems(playlistId).filter { ItemFilters.isMovie(it.ref, AppSettings2.hideAdult) }.map { it.ref.key }

    /** Whether the playlist's viewer has a series episode to continue. */
    @JvmStatic
    suspend fun checkMovieRecent(playlistId: String?): Boolean =
        continueItems(playlistId).any { ItemFilters.isSeries(it.ref, AppSettings2.hideAdult) }

    /** The playlist's viewer's continue-watching entries, as the films and series tabs list them. */
    suspend fun continueItems(playlistId: String?): List<ContinueItem> =
        ResumeRepository.loadEpisodes(
            AppSettings2.profileKey(playlistId ?: ""),
            { AppSettings2.clientFor(it.src) != null },
            "series",
            CONTINUE_LIMIT,
            null,
        )

    private const val CONTINUE_LIMIT = 60
}
