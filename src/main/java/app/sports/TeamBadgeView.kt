package app.sports

import E3.h_2
import X1.ExecutorHolder
import V0.s_2
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui3.ChipButtons
import t3.a_2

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
        outlineProvider = s_2(2)
        clipToOutline = true
    }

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
        // Initials start hidden and show only when no logo URL is given; clearing the image stops
        // a rebound badge from keeping the previous logo.
        initials.visibility = View.INVISIBLE
        icon.setImageDrawable(null)
        if (url.isNullOrBlank()) {
            initials.visibility = View.VISIBLE
            return
        }
        // Load the logo at the badge's size; the listener is bound to this view.
        a_2.a(icon.context).b(
            h_2(icon.context).apply {
                c = url
                e(icon)
                b(0)
                d(sizePx, sizePx)
                e = ExecutorHolder(this@TeamBadgeView)
            }.a(),
        )
    }
}
