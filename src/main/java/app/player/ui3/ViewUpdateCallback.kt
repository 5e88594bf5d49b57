/*
 * Routes a value by kind: 0 hands a media reference to the host, 1 launches an EPG load for a
 * time, and any other kind scrolls the category list.
 */
package app.player.ui3

import androidx.recyclerview.widget.RecyclerView
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.launch

internal class ViewUpdateCallback(private val owner: GuideView, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val ref = value as MediaRef
                owner.host.invoke(ref)
            }
            1 -> {
                val longValue = value as Long
                owner.scope.launch(block = EpgLoader(owner, longValue)::load)
            }
            else -> {
                val intValue = value as Int
                val recyclerView: RecyclerView = owner.categoryList
                recyclerView.scrollToPosition(intValue)
                // Focus is retried in a posted task after the scroll is queued.
                recyclerView.post(FocusRetryTask(owner, intValue, 12, 0))
            }
        }
    }
}
