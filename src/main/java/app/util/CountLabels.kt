package app.util

import android.content.Context
import com.ixtato.player.R

/** "1 event" / "N events", the count shown beside a sports group's title. */
fun formatCountLabel(context: Context, count: Int): String =
    if (count == 1) context.getString(R.string.events_one) else context.getString(R.string.events_many, count)
