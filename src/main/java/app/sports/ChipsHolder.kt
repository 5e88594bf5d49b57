package app.sports

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal row of chips. [chipKey] is the signature of the keys the chips were last built
 * from, so a bind with the same keys only restyles them.
 */
class ChipsHolder(itemView: View, val container: LinearLayout) : RecyclerView.ViewHolder(itemView) {
    var chipKey: String? = null
}
