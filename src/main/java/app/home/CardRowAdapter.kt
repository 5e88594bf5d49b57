/*
 * Builds each horizontal card row of the home screen in code and binds a HomeRowUi's cards to it.
 * onCreateViewHolder sizes and styles every card once from row.hasPoster and wires focus, click,
 * long-click and key listeners. onBindViewHolder then fills text, queues a Coil image load and
 * shows or hides a bottom progress bar. Because views are recycled, binding also resets focus
 * visuals from the view's current focus state.
 */
package app.home

import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui3.ImageEffect
import app.util.PlayerUtils
import app.home.AspectImageView
import app.home.HeroFocusListener
import app.home.HomeRowUi
import coil.Coil
import coil.request.ImageRequest

class CardRowAdapter internal constructor(
    val host: HomeHeroView, var row: HomeRowUi,
    val rail: ContentRowHolder
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int = row.cards.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val hasPoster = row.hasPoster
        val posterW = host.dp(if (hasPoster) 100 else 164)
        val poster = AspectImageView(host.context, hasPoster)
        // Poster art is cropped to fill; other images fit whole inside a 12dp inset.
        poster.scaleType = if (hasPoster) ImageView.ScaleType.CENTER_CROP else ImageView.ScaleType.FIT_CENTER
        if (!hasPoster) {
            poster.setPadding(host.dp(12), host.dp(12), host.dp(12), host.dp(12))
        }
        val imageWrap = FrameLayout(host.context)
        imageWrap.background = host.roundedDrawable(9f * host.density, host.surfaceColor)
        // With the rounded 9dp background as outline, this clips the image and both bottom bars to
        // the rounded corners.
        imageWrap.clipToOutline = true
        imageWrap.addView(poster, FrameLayout.LayoutParams(-1, -2))

        val focusHalo = FrameLayout(host.context)
        // The focused state is drawn as this container's foreground.
        focusHalo.setPadding(host.dp(3), host.dp(3), host.dp(3), host.dp(3))
        focusHalo.addView(imageWrap, FrameLayout.LayoutParams(-1, -2))

        val divider = View(host.context)
        divider.setBackgroundColor(0x40FFFFFF)
        divider.visibility = View.GONE
        val focusRing = View(host.context)
        focusRing.setBackgroundColor(0xFFE5484D.toInt())
        // Pivot at the left edge, so a smaller scaleX shortens the bar toward the left and it
        // reads as a fill from left to right.
        focusRing.pivotX = 0f
        focusRing.visibility = View.GONE
        imageWrap.addView(divider, FrameLayout.LayoutParams(-1, host.dp(4), Gravity.BOTTOM))
        // Both 4dp bars sit at the image bottom; focusRing is added after divider, so it draws on
        // top of it.
        imageWrap.addView(focusRing, FrameLayout.LayoutParams(-1, host.dp(4), Gravity.BOTTOM))

        val title = TextView(host.context)
        title.setTextColor(0xFFF2F4F8.toInt())
        title.textSize = 12f
        title.maxLines = 1
        title.setTypeface(title.typeface, Typeface.BOLD)
        title.ellipsize = TextUtils.TruncateAt.END
        title.setPadding(host.dp(1), host.dp(7), host.dp(1), 0)
        // INVISIBLE rather than GONE keeps the title's space, so poster cards keep the same height
        // when the focus listener shows the title.
        title.visibility = if (hasPoster) View.INVISIBLE else View.VISIBLE

        val subtitle = TextView(host.context)
        subtitle.setTextColor(0xFF8E97A7.toInt())
        subtitle.textSize = 10.5f
        subtitle.maxLines = 1
        subtitle.ellipsize = TextUtils.TruncateAt.END
        subtitle.setPadding(host.dp(1), host.dp(1), host.dp(1), 0)
        subtitle.visibility = View.GONE

        val card = LinearLayout(host.context)
        card.orientation = LinearLayout.VERTICAL
        card.isFocusable = true
        // Reachable by D-pad focus, but a touch does not move focus to it.
        card.setFocusableInTouchMode(false)
        card.clipChildren = false
        card.setPadding(host.dp(2), host.dp(3), host.dp(2), host.dp(4))
        card.layoutParams = RecyclerView.LayoutParams(posterW + host.dp(10), RecyclerView.LayoutParams.WRAP_CONTENT)
        card.addView(focusHalo, LinearLayout.LayoutParams(-1, -2))
        card.addView(title, LinearLayout.LayoutParams(-1, -2))
        card.addView(subtitle, LinearLayout.LayoutParams(-1, -2))

        val holder = PosterViewHolder(card, focusHalo, poster, title, subtitle, divider, focusRing)
        val focusBinder = HeroFocusListener(focusHalo, host, hasPoster, title, card)
        card.onFocusChangeListener = focusBinder
        // Listeners are made once per created view and reused across binds, so they receive the
        // holder rather than a particular card.
        card.setOnClickListener(CardClickListener(this, holder, host))
        card.setOnLongClickListener(CardLongClickListener(this, holder, host))
        card.setOnKeyListener(KeyHandler(host, this, holder, 0))
        return holder
    }

    override fun onBindViewHolder(
        h0: RecyclerView.ViewHolder,
        i: Int
    ) {
        val holder = h0 as PosterViewHolder
        val card = row.cards[i]
        holder.title.text = card.title
        holder.subtitle.text = card.subtitle ?: ""
        // Blank text such as "  " is still set but the view is hidden.
        holder.subtitle.visibility = if (card.subtitle.isNullOrBlank()) View.GONE else View.VISIBLE

        val poster = holder.poster
        val imageLoader = Coil.imageLoader(poster.context)
        val builder = ImageRequest.Builder(poster.context)
        builder.data(card.image)
        builder.target(poster)
        builder.crossfade(0)
        // ImageEffect is applied only to images in rows without posters.
        if (!row.hasPoster) builder.transformations(ImageEffect)
        imageLoader.enqueue(builder.build())

        val p = card.progress
        // Progress of 0.01 or less hides both bars; for example 0.5 shows them and scales
        // focusRing to 0.5 through coerceInFloat with bounds 0.03 and 1.
        if (p > 0.01f) {
            holder.divider.visibility = View.VISIBLE
            holder.focusRing.visibility = View.VISIBLE
            holder.focusRing.scaleX = PlayerUtils.coerceInFloat(p, 0.03f, 1f)
        } else {
            holder.divider.visibility = View.GONE
            holder.focusRing.visibility = View.GONE
        }

        // A recycled view may still carry the border, title or scale of an earlier focused card,
        // so those are set again from the current focus state.
        val focused = holder.root.isFocused
        holder.badgeContainer.foreground = if (focused) host.heroCardBorder else null
        if (row.hasPoster) holder.title.visibility = if (focused) View.VISIBLE else View.INVISIBLE
        if (!focused) {
            // Cancelling first stops a running focus animation from overwriting the reset scale.
            holder.root.animate().cancel()
            holder.root.scaleX = 1f
            holder.root.scaleY = 1f
        }
    }
}
