/*
 * Binds a CategoryRow's hits to card views built in code for the SearchPanel. onCreateViewHolder
 * sizes each card by rail.isLocal and wires click, focus and key handling back to the panel.
 * onBindViewHolder fills the title, subtitle and image for each hit, using the panel's
 * searchResults to mark upcoming programmes that have reminders. Counts, binds and clicks all read
 * rail.items directly by position.
 */
package app.guide

import coil.Coil
import coil.request.ImageRequest
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.home.KeyHandler
import app.ui.MultiFocusListener
import com.ixtato.player.data.StreamListRepository

class RailAdapter(
    val host: SearchPanel,
    val rail: CategoryRow
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = rail.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // For local rails the image is 200 − 32 = 168 dp wide, so with 16 dp side padding the
        // container matches the 200 dp card. Other rails use 120 × 180 dp posters.
        val cardWidth = if (rail.isLocal) 200 else 120

        val imageView = ImageView(host.context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        val imageContainer = FrameLayout(host.context).apply {
            background = GradientDrawable().apply {
                cornerRadius = host.dp(8).toFloat()
                setColor(0xFF18273E.toInt())
            }
            if (rail.isLocal) setPadding(host.dp(16), host.dp(10), host.dp(16), host.dp(10))
            addView(imageView, FrameLayout.LayoutParams(
                host.dp(if (rail.isLocal) cardWidth - 32 else cardWidth),
                host.dp(if (rail.isLocal) 70 else 180)
            ))
        }

        val titleView = TextView(host.context).apply {
            setTextColor(0xDDFFFFFF.toInt())
            textSize = 13f
            maxLines = 2
            setPadding(host.dp(2), host.dp(6), host.dp(2), 0)
        }

        val subtitleView = TextView(host.context).apply {
            setTextColor(0x99FFFFFF.toInt())
            textSize = 11f
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setPadding(host.dp(2), host.dp(1), host.dp(2), 0)
        }

        // lateinit lets the click and key handlers capture the holder before it is built. They
        // only read it later, when an event fires.
        lateinit var holder: CardViewHolder
        val cardLayout = LinearLayout(host.context).apply {
            orientation = LinearLayout.VERTICAL
            isFocusable = true
            isFocusableInTouchMode = false
            setPadding(host.dp(6), host.dp(6), host.dp(6), host.dp(6))
            // The outer width adds the 6 dp padding on each side, for example 120 + 12 = 132 dp
            // for a non-local card.
            layoutParams = androidx.recyclerview.widget.RecyclerView.LayoutParams(
                host.dp(cardWidth + 12),
                androidx.recyclerview.widget.RecyclerView.LayoutParams.WRAP_CONTENT
            )
            addView(imageContainer, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ))
            addView(titleView, LinearLayout.LayoutParams(host.dp(cardWidth), LinearLayout.LayoutParams.WRAP_CONTENT))
            addView(subtitleView, LinearLayout.LayoutParams(host.dp(cardWidth), LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        holder = CardViewHolder(cardLayout, imageView, titleView, subtitleView)
        cardLayout.onFocusChangeListener = MultiFocusListener(cardLayout, host, 4)
        cardLayout.setOnClickListener {
            // The position is read at click time because the holder may since have been rebound to
            // another item. NO_POSITION, returned while an update is pending, is ignored.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) host.onHitSelect(rail.items[pos])
        }
        cardLayout.setOnKeyListener(KeyHandler(holder, host, this, 5))
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, index: Int) {
        val holder = viewHolder as CardViewHolder
        val hit = rail.items[index]
        holder.title.text = hit.name
        // Upcoming programmes with a reminder set get an alarm-clock prefix
        val isRemindable = (hit.type == "guide_later" || hit.type == "guide_tomorrow")
        val guide = hit.guide
        // The reminder lookup runs only for guide_later or guide_tomorrow hits that carry a guide
        // entry, matched against the panel's searchResults.
        val hasAlarm = isRemindable && guide != null && StreamListRepository.hasReminderMatch(
            host.searchResults,
            guide
        )
        val label = hit.category
        holder.subtitle.text = if (hasAlarm) "⏰ " + label else label
        // Visibility depends on the raw category, so a blank category hides the subtitle even when
        // an alarm prefix was added.
        holder.subtitle.visibility = if (label.isBlank()) View.GONE else View.VISIBLE

        val isLive = hit.type == "live"
        // Live logos and local cards are shown whole, while other artwork is cropped to fill the
        // frame.
        val scale = if (isLive || rail.isLocal) ImageView.ScaleType.FIT_CENTER else ImageView.ScaleType.CENTER_CROP
        holder.image.scaleType = scale

        holder.image.apply {
            val loader = Coil.imageLoader(context)
            // A new request is enqueued on every bind. crossfade(0) shows the loaded image without
            // a fade.
            val req = ImageRequest.Builder(context).apply {
                data(hit.image)
                target(holder.image)
                crossfade(0)
                if (isLive || rail.isLocal) transformations(app.ui3.ImageEffect)
            }.build()
            loader.enqueue(req)
        }

        // The background follows the container's current focus state on each bind, so a recycled
        // view does not keep a stale highlight.
        holder.container.background = if (holder.container.isFocused)
            host.focusBackground else host.chipBackground
    }
}
