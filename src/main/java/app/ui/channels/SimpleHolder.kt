package app.ui.channels

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A holder for a row that keeps no views of its own beyond [itemView]. */
class SimpleHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
