package app.epg

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.Programme
import app.ui.ActionClickListener
import app.ui.ActionKeyListener
import app.ui.MultiFocusListener

/** The holder of one [ProgramRowView] in [ChannelListAdapter]. */
class RowViewHolder(val view: ProgramRowView) : RecyclerView.ViewHolder(view)

/**
 * One channel of an [EpgView]: the 270dp channel cell (number, logo, name, quality tags), then the channel's
 * programmes laid out on the host's time grid at 4dp per minute. The channel cell holds focus; the shared
 * listeners (MultiFocusListener 1, ActionClickListener 3, ActionKeyListener 2) handle it: OK tunes the channel
 * (or hands a past or future programme to the host), a held OK or a long press goes to the host's long-press
 * action, RIGHT opens the viewer, REWIND/FAST_FORWARD move the grid by a day, LEFT leaves the grid.
 */
class ProgramRowView(val host: EpgView, context: Context) : LinearLayout(context) {
    /** Item index of the row last bound here. */
    var index = -1
    var item: MediaRef? = null
    /** The row last bound here. */
    var listener: EpgRow? = null
    /** The host's refreshCount when this row was bound. */
    var lastPosition = -1
    var isPlaying = false
    /** Set while centre is held (key auto-repeat); the key UP then runs the long-press action. */
    var longPressed = false

    val numberView = TextView(context).apply {
        setTextColor(0x99FFFFFF.toInt()); textSize = 13f; maxLines = 1; gravity = Gravity.CENTER
    }
    val logoView = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
    private val nameView = TextView(context).apply {
        textSize = 14f; maxLines = 1; ellipsize = TextUtils.TruncateAt.END
    }
    val qualityView = TextView(context).apply { setTextColor(0x99FFFFFF.toInt()); textSize = 10f; maxLines = 1 }
    val focusTarget = LinearLayout(context).apply {
        orientation = HORIZONTAL; gravity = Gravity.CENTER_VERTICAL
        isFocusable = true; isFocusableInTouchMode = false
        setPadding(host.dpToPx(8), 0, host.dpToPx(8), 0)
    }
    private val timeline = FrameLayout(context).apply { clipChildren = true }

    init {
        orientation = HORIZONTAL
        focusTarget.addView(numberView, LayoutParams(host.dpToPx(40), LayoutParams.MATCH_PARENT))
        focusTarget.addView(logoView, LayoutParams(host.dpToPx(48), host.dpToPx(32)))
        val names = LinearLayout(context).apply { orientation = VERTICAL; setPadding(host.dpToPx(8), 0, 0, 0) }
        names.addView(nameView)
        names.addView(qualityView)
        focusTarget.addView(names, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(focusTarget, LayoutParams(host.dpToPx(270), LayoutParams.MATCH_PARENT))
        addView(timeline, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, host.dpToPx(56))

        focusTarget.onFocusChangeListener = MultiFocusListener(this, host, 1)
        focusTarget.setOnClickListener(ActionClickListener(this, 3, host))
        focusTarget.setOnLongClickListener { item?.let { host.onLong(it) }; item != null }
        focusTarget.setOnKeyListener(ActionKeyListener(this, 2, host))
    }

    /** The channel's name, bold while its cell holds focus. */
    fun bindName(stream: MediaRef, focused: Boolean) {
        nameView.text = stream.title
        nameView.setTextColor(if (focused || isPlaying) 0xFFFFFFFF.toInt() else 0xCCFFFFFF.toInt())
        nameView.setTypeface(null, if (focused) Typeface.BOLD else Typeface.NORMAL)
    }

    /** The focus ring and the channel's name, as the channel cell gains or loses focus. */
    fun applyFocus(focused: Boolean) {
        updateFocus(focused)
        item?.let { bindName(it, focused) }
    }

    /** The channel cell's focus ring in the host's accent. */
    fun updateFocus(focused: Boolean) {
        focusTarget.background = if (!focused) null else GradientDrawable().apply {
            cornerRadius = host.dpToPx(8).toFloat(); setColor(host.accentColor)
        }
    }

    /**
     * Lays [programmes] out from the host's grid start over its visible minutes; the one airing now gets the
     * progress bar when the host shows it. A row without programmes says so over the whole grid.
     */
    fun bindTimeline(programmes: List<Programme>) {
        timeline.removeAllViews()
        val start = host.gridStart
        val end = start + host.getVisibleMinutes() * 60_000L
        val now = AppSettings2.currentTimeMs()
        val shown = programmes.filter { it.stopMs > start && it.startMs < end }
        if (shown.isEmpty()) {
            timeline.addView(block(context.getString(R.string.no_programme), false),
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            return
        }
        for (programme in shown) {
            val from = maxOf(programme.startMs, start)
            val to = minOf(programme.stopMs, end)
            val airing = programme.startMs <= now && now < programme.stopMs
            val view = block(programme.title, airing)
            timeline.addView(view, FrameLayout.LayoutParams(
                host.dpToPx(((to - from) / 60_000L * 4).toInt()).coerceAtLeast(1),
                FrameLayout.LayoutParams.MATCH_PARENT,
            ).apply { leftMargin = host.dpToPx(((from - start) / 60_000L * 4).toInt()) })
            if (airing && host.showProgress) {
                val done = ((now - from).toFloat() / (to - from)).coerceIn(0f, 1f)
                val bar = View(context).apply { setBackgroundColor(host.nowLineColor) }
                timeline.addView(bar, FrameLayout.LayoutParams(
                    (host.dpToPx(((to - from) / 60_000L * 4).toInt()) * done).toInt(), host.dpToPx(2), Gravity.BOTTOM,
                ).apply { leftMargin = host.dpToPx(((from - start) / 60_000L * 4).toInt()) })
            }
        }
    }

    private fun block(title: String, airing: Boolean): TextView = TextView(context).apply {
        text = title
        textSize = 13f; maxLines = 1; ellipsize = TextUtils.TruncateAt.END; gravity = Gravity.CENTER_VERTICAL
        setTextColor(if (airing) 0xFFFFFFFF.toInt() else 0xB3FFFFFF.toInt())
        setPadding(host.dpToPx(8), 0, host.dpToPx(4), 0)
        background = GradientDrawable().apply {
            cornerRadius = host.dpToPx(4).toFloat()
            setColor(((host.blockAlpha * (if (airing) 0x33 else 0x1A) / 255) shl 24) or 0xFFFFFF)
            setStroke(1, 0x22000000)
        }
    }
}
