package app.controls

import android.view.View
import app.player.ui.PreferenceAction
import com.ixtato.player.data.DownloadItem

/**
 * Click listener of the player's and the downloads list's buttons, chosen by [kind]: 7 runs the second half of a
 * (label, action) pair (a download row's play, go-on or pause button); 8 stops a download (its second button,
 * labelled edit once the download is done or failed), as [PreferenceAction] variant 0 does.
 */
class ControlClickListener(private val kind: Int, private val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            7 -> ((target as Pair<*, *>).second as () -> Any?).invoke()
            8 -> PreferenceAction(target as DownloadItem, 0).invoke()
        }
    }
}
