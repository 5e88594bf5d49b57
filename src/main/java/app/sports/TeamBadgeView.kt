package app.sports

import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui3.ChipButtons
import coil.Coil
import coil.request.Disposable
import coil.request.ImageRequest

/**
 * A team badge: a coloured disc with the team's initials, with the logo image
 * laid over it when a logo URL is given.
 */
class TeamBadgeView(context: Context, private val sizePx: Int) : FrameLayout(context) {

    private val initials = TextView(context).apply {
        setTextColor(android.graphics.Color.WHITE)
        gravity = Gravity.CENTER
        setTypeface(typeface, android.graphics.Typeface.BOLD)
        // About 40 % of the badge size, in sp.
        setTextSize(sizePx / resources.displayMetrics.density * 0.40f)
    }
    private val icon = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        // Clipped to a disc, like the badge behind it.
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = outline.setOval(0, 0, view.width, view.height)
        }
        clipToOutline = true
    }
    private var logoRequest: Disposable? = null

    init {
        addView(initials, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Added after the initials, so the logo draws on top of them.
        addView(icon, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun bindTeam(url: String?, teamName: String) {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            // Stable colour per team name.
            setColor(
                ChipButtons.palette[teamName.lowercase().hashCode().mod(10)],
            )
        }
        // Badges smaller than 18 dp show no initials.
        val tiny = sizePx < 18 * resources.displayMetrics.density
        // Only the first two parts count: "Real Madrid" gives "RM", "Bayern-Munich" gives "BM",
        // "Bayern" gives "B".
        initials.text = if (tiny) "" else teamName.split(' ', '-', '.', '/')
            .filter { it.isNotBlank() }
            .let { parts ->
                when {
                    // A name made only of separators or blanks has no parts and shows a bullet.
                    parts.isEmpty() -> "•"
                    parts.size == 1 -> parts[0].take(1)
                    else -> parts[0].take(1) + parts[1].take(1)
                }
            }
            .uppercase()
        // Initials start hidden and show only when no logo URL is given; cancelling any pending load
        // and clearing the image stops a rebound badge from keeping the previous logo.
        initials.visibility = View.INVISIBLE
        logoRequest?.dispose()
        logoRequest = null
        icon.setImageDrawable(null)
        if (url.isNullOrBlank()) {
            initials.visibility = View.VISIBLE
            return
        }
        // Load the logo at the badge's size; when it fails, the initials show instead.
        logoRequest = Coil.imageLoader(icon.context).enqueue(
            ImageRequest.Builder(icon.context)
                .data(url)
                .target(icon)
                .size(sizePx, sizePx)
                .listener(onError = { _, _ -> initials.visibility = View.VISIBLE })
                .build(),
        )
    }
}
