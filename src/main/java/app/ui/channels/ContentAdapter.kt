/*
 * One adapter class serves two lists, switched by kind. With kind 0 it renders host.rows and maps
 * each row class to a view type; with kind 1 it renders host.favorites as live cards. The
 * SectionEnd row holds a nested horizontal RecyclerView whose adapter is a kind 1 ContentAdapter
 * on the same host, and that view is stored in host.secondaryList both when it is created and each
 * time it is bound. Counts and data are read from host on every call, so host must already hold
 * the updated lists when any notify call reaches this adapter.
 */
package app.ui.channels

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui3.QualityParser
import callbacks.LogoLoadListener
import com.ixtato.player.R
import imageloader.ImageLoaderFactory
import imageoptions.applyDefaults
import imagerequest.ImageRequestBuilder
import app.home.KeyHandler
import app.ui.LongPressListener
import app.ui.MultiFocusListener
import app.navigation.PosterActionListener

/** Adapter de las filas de la pantalla de canales (kind 0) y de la tira de canales en vivo (kind 1). */
internal class ContentAdapter(
    private val kind: Int,
    private val host: ChannelListView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The viewType branch applies only to kind 0; any other kind builds a live card whatever the
     * view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (kind) {
        0 -> when (viewType) {
            0 -> {
                val tv = TextView(host.getContext())
                tv.text = tv.getContext().getString(R.string.my_channels)
                tv.setTextColor(Color.WHITE)
                tv.setTextSize(26f)
                tv.setTypeface(tv.getTypeface(), Typeface.BOLD)
                tv.setPadding(host.dp(5), 0, 0, host.dp(8))
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the view spans the full width
                // and its height fits the text.
                tv.setLayoutParams(RecyclerView.LayoutParams(-1, -2))
                SimpleHolder(tv)
            }
            // Binding reads the title as child 0 and the count as child 1, so the order of the
            // addView calls here must stay as it is.
            1 -> {
                val row = LinearLayout(host.getContext())
                row.orientation = LinearLayout.HORIZONTAL
                // Bottom gravity aligns the smaller count text with the bottom of the larger
                // title.
                row.gravity = Gravity.BOTTOM
                row.setPadding(host.dp(5), host.dp(12), host.dp(5), host.dp(4))
                row.setLayoutParams(RecyclerView.LayoutParams(-1, -2))
                val title = TextView(row.getContext())
                title.setTextColor(0xFFF2F4F8.toInt())
                title.setTextSize(19f)
                title.setTypeface(title.getTypeface(), Typeface.BOLD)
                row.addView(title)
                val count = TextView(row.getContext())
                count.setTextColor(0xFF8E97A7.toInt())
                count.setTextSize(12f)
                val params = LinearLayout.LayoutParams(-2, -2)
                params.marginStart = host.dp(10)
                params.bottomMargin = host.dp(3)
                row.addView(count, params)
                SimpleHolder(row)
            }
            2 -> {
                val lv = RecyclerView(host.getContext(), null)
                lv.layoutManager = LinearLayoutManager(lv.getContext(), LinearLayoutManager.HORIZONTAL, false)
                // The strip takes no focus itself; FOCUS_AFTER_DESCENDANTS sends key focus to its
                // cards and falls back to the strip only when no card accepts it.
                lv.isFocusable = false
                lv.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
                // With no item animator, notifyDataSetChanged on the strip rebinds its cards
                // without change animations.
                lv.itemAnimator = null
                lv.clipToPadding = false
                lv.setLayoutParams(RecyclerView.LayoutParams(-1, -2))
                // The nested adapter reads host.favorites on every call, so the strip always shows
                // the host's current list.
                lv.adapter = ContentAdapter(1, host)
                host.secondaryList = lv
                SimpleHolder(lv)
            }
            // Channel cards come from the host, and onBindViewHolder casts them to
            // ChannelCardHolder, so createCard has to return that type.
            3 -> host.createCard()
            else -> {
                val tv = TextView(host.getContext())
                tv.setTextColor(0xCCFFFFFF.toInt())
                tv.setTextSize(16f)
                tv.setPadding(host.dp(5), host.dp(28), host.dp(60), host.dp(28))
                tv.setLayoutParams(RecyclerView.LayoutParams(-1, -2))
                SimpleHolder(tv)
            }
        }
        else -> {
            // The live card is a vertical layout with a rounded frame on top and a one-line
            // caption below; inside the frame, the initial letter sits under the logo image.
            val logo = ImageView(host.getContext())
            logo.scaleType = ImageView.ScaleType.FIT_CENTER
            logo.setPadding(host.dp(14), host.dp(10), host.dp(14), host.dp(10))
            val initial = TextView(host.getContext())
            initial.setTextColor(0x99FFFFFF.toInt())
            initial.setTextSize(28f)
            initial.gravity = Gravity.CENTER
            initial.setTypeface(initial.getTypeface(), Typeface.BOLD)
            val frame = FrameLayout(host.getContext())
            val background = GradientDrawable()
            background.cornerRadius = host.dp(10).toFloat()
            background.setColor(host.cardBackgroundColor)
            frame.background = background
            // The initial is added before the logo, so FrameLayout draws the logo over it once an
            // image has loaded.
            frame.addView(initial, FrameLayout.LayoutParams(-1, -1))
            frame.addView(logo, FrameLayout.LayoutParams(-1, -1))
            val caption = TextView(host.getContext())
            caption.setTextColor(0xDDFFFFFF.toInt())
            caption.setTextSize(12f)
            caption.maxLines = 1
            caption.ellipsize = TextUtils.TruncateAt.END
            caption.setPadding(host.dp(3), host.dp(6), host.dp(3), 0)
            val card = LinearLayout(host.getContext())
            card.orientation = LinearLayout.VERTICAL
            // The card can take key focus but not focus in touch mode, so a tap clicks it straight
            // away without first moving focus to it.
            card.isFocusable = true
            card.isFocusableInTouchMode = false
            card.setPadding(host.dp(5), host.dp(5), host.dp(5), host.dp(5))
            // Each card is a fixed 176dp wide; the image frame below it is 92dp high and the
            // caption wraps its text.
            card.setLayoutParams(RecyclerView.LayoutParams(host.dp(176), -2))
            card.addView(frame, LinearLayout.LayoutParams(-1, host.dp(92)))
            card.addView(caption, LinearLayout.LayoutParams(-1, -2))
            val cardHolder = LiveCardHolder(card, logo, caption, initial)
            card.onFocusChangeListener = MultiFocusListener(frame, host, 2)
            // The two CardAction objects get their arguments in opposite order, which selects
            // different constructors; the first serves the long press and key handling, the second
            // the click listener.
            val longPressAction = CardAction(host, cardHolder)
            val clickAction = CardAction(cardHolder, host)
            val posterAction = PosterActionListener(cardHolder, 8, host)
            card.setOnClickListener(CardClickListener(clickAction, 0))
            card.setOnLongClickListener(LongPressListener(host, 1, longPressAction))
            card.setOnKeyListener(KeyHandler(host, longPressAction, posterAction, 3))
            cardHolder
        }
    }

    /**
     * This when over rows has no else branch, so it compiles only because the row types form a
     * closed hierarchy; TopSpacer and SectionEnd are matched by equality as singletons. Kind 1
     * falls back to the default type, which onCreateViewHolder ignores for that kind.
     */
    override fun getItemViewType(position: Int): Int = when (kind) {
        0 -> when (host.rows.get(position)) {
            TopSpacer -> 0
            is SectionHeader -> 1
            SectionEnd -> 2
            is ChannelItem -> 3
            is EmptyMessage -> 4
        }
        else -> super.getItemViewType(position)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (kind) {
            0 -> {
                val row = host.rows.get(position)
                val v = holder.itemView
                when (row) {
                    // Nothing to bind, because the header text was set when the view was created.
                    TopSpacer -> Unit
                    is SectionHeader -> {
                        val h = v as LinearLayout
                        (h.getChildAt(0) as TextView).setText(row.title)
                        (h.getChildAt(1) as TextView).setText(row.count.toString())
                    }
                    SectionEnd -> {
                        // Holder views get recycled, so the strip instance bound now is recorded
                        // as host.secondaryList and told to rebind from host.favorites.
                        val r = v as RecyclerView
                        host.secondaryList = r
                        r.getAdapter()?.notifyDataSetChanged()
                    }
                    is ChannelItem -> {
                        val cardHolder = holder as ChannelCardHolder
                        val ch = row.ref
                        cardHolder.card.tag = ch.key
                        cardHolder.caption.setText(ch.title)
                        // The caption starts out visible only on a card that already has focus at
                        // bind time; every other card begins with its caption hidden.
                        cardHolder.caption.setVisibility(
                            if (cardHolder.card.isFocused()) View.VISIBLE else View.INVISIBLE)
                        val icon = ch.icon
                        val poster = cardHolder.poster
                        // The icon loads into the poster with crossfade off; unlike the live card,
                        // no defaults or listener are added to this request.
                        val loader = ImageLoaderFactory.get(poster.getContext())
                        val request = ImageRequestBuilder(poster.getContext())
                        request.data = icon
                        request.target(poster)
                        request.crossfade(0)
                        loader.enqueue(request.build())
                    }
                    is EmptyMessage -> {
                        (v as TextView).setText(row.text)
                    }
                }
            }
            else -> {
                // Kind 1 binds the favorite at this position, from the same host.favorites list
                // that getItemCount measures.
                val cardHolder = holder as LiveCardHolder
                val ch = host.favorites.get(position)
                cardHolder.card.tag = ch.key
                cardHolder.caption.setText(ch.title)
                // Quita el prefijo de país ("ES:", "US |") antes de sacar la inicial.
                val name = ch.title
                // For example, "US | News" becomes "News". The pattern needs two or three capital
                // letters followed by a colon or a bar, so lowercase prefixes such as "es:" are
                // left in place.
                val stripped = Regex("^\\s*[A-Z]{2,3}\\s*[:|]\\s*").replace(name, "").trim()
                // If stripping leaves nothing, the whole trimmed name is used: "ES:" matches the
                // full pattern and becomes blank, so the initial is taken from "ES:" itself.
                val subtitle = QualityParser.initialOf(if (stripped.isBlank()) name.trim() else stripped)
                cardHolder.initial.setText(subtitle)
                val icon = ch.icon
                // The letter shows only when the icon is null or blank; with any icon text it
                // stays hidden, even before the image arrives.
                cardHolder.initial.setVisibility(if (icon.isNullOrBlank()) View.VISIBLE else View.INVISIBLE)
                val logo = cardHolder.logo
                val loader = ImageLoaderFactory.get(logo.getContext())
                val request = ImageRequestBuilder(logo.getContext())
                request.data = ch.icon
                request.target(logo)
                request.crossfade(0)
                applyDefaults(request)
                request.listener = LogoLoadListener(27, cardHolder)
                loader.enqueue(request.build())
            }
        }
    }

    /**
     * Both counts come from host on each call, matching what onBindViewHolder reads.
     */
    override fun getItemCount(): Int = when (kind) {
        0 -> host.rows.size
        else -> host.favorites.size
    }
}
