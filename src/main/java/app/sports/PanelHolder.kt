package app.sports

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** An event card: league and time on top, the two sides (or the title) and the channel below. */
class PanelHolder(
    itemView: View,
    val league: TextView,
    val time: TextView,
    val homeBadge: TeamBadgeView,
    val homeName: TextView,
    val homeScore: TextView,
    val awayRow: LinearLayout,
    val awayBadge: TeamBadgeView,
    val awayName: TextView,
    val awayScore: TextView,
    val channel: TextView,
) : RecyclerView.ViewHolder(itemView)
