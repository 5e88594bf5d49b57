/*
 * Feeds EPG rows into ProgramRowView holders, mapping every adapter position to an item index
 * through the host's rowListNav. A full bind fills number, quality tags, name, logo, playing tint,
 * focus and timeline, while "playing" and "window" payloads refresh only the tint or the timeline.
 * Each view remembers its row and the host's refreshCount, so a view reattached after a refresh is
 * rebound. The first bind of a positive streamId may ask the host for guide data.
 */
package app.epg

import app.ui3.QualityParser

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixtato.player.data.AppSettings2
import coil.Coil
import coil.request.ImageRequest

/** Binds the [EpgRow]s of an [EpgView] to [ProgramRowView] rows. */
public class ChannelListAdapter : RecyclerView.Adapter<RowViewHolder> {
    private val host: EpgView

    /** Key of the stream that is playing; its row gets a tinted background. */
    public var playingId: String? = null

    public var items: List<EpgRow> = emptyList()

    public constructor(host: EpgView) {
        this.host = host
    }

    /**
     * The count comes from the host's row controller and positions map through toItemIndex, so lookups use
     * getOrNull and skip positions past the end of items.
     */
    override fun getItemCount(): Int = host.rowListNav.count

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int, payloads: MutableList<Any>) {
        val f1 = holder
        // Any payload besides "playing" or "window" forces a full bind, so ["playing", "x"]
        // rebinds everything; an empty payload list is a plain rebind.
        if (!payloads.isEmpty()) {
            val full = if (!payloads.isEmpty()) {
                var full = false
                for (o in payloads) {
                    if (o == "playing" || o == "window") {
                        // Handled by the partial update below.
                    } else {
                        full = true
                        break
                    }
                }
                full
            } else {
                false
            }
            if (full) {
                bindItem(f1, position)
                return
            }
            val n = items.getOrNull(host.rowListNav.toItemIndex(position)) ?: return
            if (payloads.contains("playing")) {
                val u = f1.view
                u.isPlaying = playingId == n.ref.key
                // Keeps the accent's RGB and sets alpha to 0x24, so accent 0xFF2196F3 gives
                // 0x242196F3; a row that is not playing is fully transparent.
                u.setBackgroundColor(if (u.isPlaying) u.host.accentColor and 0xffffff or 0x24000000 else 0)
            }
            if (payloads.contains("window")) {
                val u = f1.view
                val d1 = u.listener
                if (d1 == null) return
                u.bindTimeline(d1.programmes)
            }
        } else {
            bindItem(f1, position)
        }
    }

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RowViewHolder {
        val context = host.context
        return RowViewHolder(ProgramRowView(host, context))
    }

    override fun onViewAttachedToWindow(holder: RowViewHolder) {
        val f1 = holder
        val b = f1.bindingAdapterPosition
        if (b != RecyclerView.NO_POSITION) {
            val n = items.getOrNull(host.rowListNav.toItemIndex(b)) ?: return
            val a0 = host.refreshCount
            val u = f1.view
            // Rebinds when the view still holds a different row object, compared by identity, or
            // was bound before the host's last refresh.
            if (u.listener !== n || u.lastPosition != a0) {
                bindItem(f1, b)
            }
        }
    }

    /**
     * Linear search by stream key giving an index into items, not an adapter position; null or no
     * match yields -1, and with duplicate keys the first one is returned.
     */
    public fun indexOfId(s: String?): Int {
        if (s != null) {
            var i1 = 0
            for (n in items) {
                if (n.ref.key == s) return i1
                i1++
            }
        }
        return -1
    }

    private fun bindItem(f1: RowViewHolder, i: Int) {
        val f2 = host
        val i1 = f2.rowListNav.toItemIndex(i)
        val n = items.getOrNull(i1) ?: return
        val stream = n.ref
        val a1 = playingId == stream.key
        val u = f1.view
        u.index = i1
        u.item = stream
        u.listener = n
        val owner = u.host
        u.lastPosition = owner.refreshCount
        val numberView = u.numberView
        // A stream number above zero wins, else the row's own number is shown: stream num 0 with
        // row num 12 shows "12".
        numberView.text = (if (stream.num > 0) stream.num else n.num).toString()
        numberView.visibility = if (owner.showNumbers) View.VISIBLE else View.GONE
        u.qualityView.text = QualityParser.parseQuality(stream.quality ?: "").tags.joinToString(" ")
        val focusTarget = u.focusTarget
        u.bindName(stream, focusTarget.isFocused)
        val logoUrl = stream.icon
        val logoView = u.logoView
        logoView.visibility = if (owner.showLogos) View.VISIBLE else View.GONE
        if (!logoUrl.isNullOrBlank()) {
            val loader = Coil.imageLoader(logoView.context)
            val request = ImageRequest.Builder(logoView.context)
            request.data(logoUrl)
            request.target(logoView)
            request.transformations(app.ui3.ImageEffect)
            loader.enqueue(request.build())
        } else {
            // Clearing the drawable keeps a recycled view from showing the previous row's logo.
            logoView.setImageDrawable(null)
        }
        u.isPlaying = a1
        u.setBackgroundColor(if (a1) owner.accentColor and 0xffffff or 0x24000000 else 0)
        u.updateFocus(focusTarget.isFocused)
        val d1 = n.programmes
        u.bindTimeline(d1)
        val c1 = n.streamId
        // visibleIds.add is true only on first insertion, so each positive streamId is checked for
        // guide data at most once while it stays in that set.
        if (c1 > 0L && f2.visibleIds.add(c1)) {
            val now = AppSettings2.currentTimeMs()
            // Request guide data only when no programme is airing right now.
            val hasCurrent = d1.any { w -> w.startMs <= now && w.stopMs > now }
            if (!hasCurrent) f2.onNeedEpg(c1)
        }
    }

    public fun updateItem(i: Int, n: EpgRow) {
        val mutableList = items.toMutableList()
        mutableList[i] = n
        items = mutableList
        // rowListNav turns the item index into the adapter notification; an index outside items
        // throws from the list assignment above.
        host.rowListNav.notifyIndexChanged(this, i)
    }
}
