package app.ui.channels

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.ixtato.player.R
import com.ixtato.player.data.AppSettings2
import com.ixtato.player.data.StreamItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * "My channels": the favourite films, series and live channels of profile [owner]. Written from what the merged
 * listeners use of it (`MultiFocusListener` kind 2, `LongPressListener` kind 1, `CategoryFocusListener` kind 3,
 * `KeyHandler` kind 3); no tab of the sidebar opens it yet, and its list (`ContentAdapter` and the loaders beside
 * it) stays out of the build.
 */
class ChannelListView(
    context: Context,
    val owner: String,
    val onSelectTab: (String) -> Unit,
    val onOpen: (StreamItem) -> Unit,
) : FrameLayout(context) {

    val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /** The item a long press of OK picked. */
    var selectedChannel: StreamItem? = null

    /** The item an OK press armed; its release opens it. */
    var pendingItem: StreamItem? = null

    /** The OK release after a long press opens the armed item. */
    fun openPendingItem(item: StreamItem) = onOpen(item)

    fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    /** MENU on an item: the menu takes it out of the favourites. */
    fun openItemMenu(item: StreamItem) {
        AlertDialog.Builder(context)
            .setTitle(item.title)
            .setItems(arrayOf<CharSequence>(context.getString(R.string.my_channels_remove))) { _, _ ->
                scope.launch { AppSettings2.userLists().updateFavorite(AppSettings2.profileKey(owner), item) }
            }
            .setNegativeButton(context.getString(R.string.cancel), null)
            .show()
    }

    companion object {
        /** A focused card grows a little. */
        fun animateScale(view: View, hasFocus: Boolean) {
            val scale = if (hasFocus) 1.06f else 1f
            view.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
        }

        /** A focused filter tab is filled with the card colour and its label turns white. */
        fun applyFilterTabFocus(tab: FrameLayout, view: ChannelListView, label: TextView, hasFocus: Boolean) {
            tab.background = if (hasFocus) {
                GradientDrawable().apply { cornerRadius = view.dp(18).toFloat(); setColor(0x33FFFFFF) }
            } else {
                null
            }
            label.setTextColor(if (hasFocus) 0xFFFFFFFF.toInt() else 0xB3FFFFFF.toInt())
        }
    }
}
