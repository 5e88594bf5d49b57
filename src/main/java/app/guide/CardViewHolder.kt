package app.guide

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** A result card of a search rail: the image, the title and the category line. */
class CardViewHolder(
    val container: LinearLayout,
    val image: ImageView,
    val title: TextView,
    val subtitle: TextView,
) : RecyclerView.ViewHolder(container)
