package app.account

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One row of the settings section list: its icon in a frame, its title and the chevron at the end. */
class ItemHolder(
    val row: LinearLayout,
    val iconFrame: FrameLayout,
    val icon: ImageView,
    val title: TextView,
    val value: TextView,
) : RecyclerView.ViewHolder(row)
