package app.guide

import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.CategoryRepository
import com.ixtato.player.data.GuideHit
import com.ixtato.player.data.StreamListRepository
import com.ixtato.player.data.XtreamCatalogRepository

/** Programme listing retrieval for the guide/EPG box. */
class GuideProgramsLoader(
    private val provider: XtreamCatalogRepository
) {

    /**
     * Load EPG programmes for a stream from all sources, grouped into
     * On-Now / Later / Tomorrow buckets, and return them as one flat list.
     */
    suspend fun load(streamId: String): List<SearchHit> {
        val sources = CategoryRepository.loadCategories(provider)
        val lists = StreamListRepository.searchChannels(sources, streamId)
        // The time is taken once, so every entry formats its time range against the same instant.
        val nowMillis = AppSettings2.currentTimeMs()

        // The capacity equals the three bucket sizes combined. Output order is on-now, then later,
        // then tomorrow.
        val all = ArrayList<SearchHit>(lists.onNow.size + lists.later.size + lists.tomorrow.size)
        for (p in lists.onNow)     all.add(toProgramEntry(nowMillis, p, "guide_now"))
        for (p in lists.later)     all.add(toProgramEntry(nowMillis, p, "guide_later"))
        for (p in lists.tomorrow)  all.add(toProgramEntry(nowMillis, p, "guide_tomorrow"))
        return all
    }

    companion object {
        /** Convert a [GuideHit] to an [SearchHit] for display. */
        fun toProgramEntry(now: Long, p: GuideHit, catType: String): SearchHit {
            // If the extracted part is not a number, the id becomes 0, so several programmes can
            // share id 0.
            val id = p.channel.key.substringAfter(':', p.channel.key).toLongOrNull() ?: 0L
            // The category text joins the time range and the channel name with a middle dot, e.g.
            // "<range> · <episode>".
            return SearchHit(
                id = id, name = p.title,
                image = p.channel.icon, type = catType, src = p.channel.src,
                category = StreamListRepository.formatTimeRange(p, now) + " \u00b7 " + p.channel.title,
                guide = p)
        }
    }
}
