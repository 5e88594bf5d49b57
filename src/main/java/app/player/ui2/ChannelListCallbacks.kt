/*
 * Turns a numeric kind into one channel-view callback, so one class can serve several callback
 * slots. It can return the controller or an effect callback, forward a tab, resume key, tune or
 * long press to the controller, launch EPG loads on the view's scope, or focus a row. Each kind
 * casts the argument to the type it expects, so passing the wrong type throws ClassCastException.
 */
package app.player.ui2

import app.effects.EffectCallback
import com.ixtato.player.data.MediaRef
import kotlinx.coroutines.launch

/** One-argument callbacks of the channel view, selected by [kind]. */
class ChannelListCallbacks(
    val controller: BrowseFragment,
    val kind: Int,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> controller
        1 -> EffectCallback(3, controller)
        2 -> {
            controller.onTabSelected(arg as String)
            Unit
        }
        3 -> {
            // Remembers the channel's key under whichever category is selected at that moment.
            controller.resumeKeys.put(controller.selectedCategory, (arg as MediaRef).key)
            Unit
        }
        4 -> {
            val value = arg as Long
            // Launched and not awaited, so the callback returns Unit before the EPG load finishes.
            controller.scope.launch { EpgLoader(controller, value).run() }
            Unit
        }
        5 -> {
            val value = arg as Long
            controller.scope.launch { EpgFetchTask(controller, value).run() }
            Unit
        }
        6 -> {
            controller.onTune(arg as MediaRef)
            Unit
        }
        7 -> {
            controller.onLongPress(arg as MediaRef)
            Unit
        }
        8 -> {
            // Focus the row if it is laid out, else scroll to it and retry
            val index = arg as Int
            val view = controller.channelList
            val holder = view.findViewHolderForAdapterPosition(index)
            if (holder != null) {
                holder.itemView.requestFocus()
            } else {
                view.scrollToPosition(index)
                // Posting defers the retry to a later pass of the UI thread, after the scroll
                // request.
                view.post(FocusRetryRunnable(controller, index, 12, 0))
            }
            Unit
        }
        else -> {
            // Any kind outside 0–8 focuses a row exactly as kind 8 does.
            val index = arg as Int
            val view = controller.channelList
            val holder = view.findViewHolderForAdapterPosition(index)
            if (holder != null) {
                holder.itemView.requestFocus()
            } else {
                view.scrollToPosition(index)
                view.post(FocusRetryRunnable(controller, index, 12, 0))
            }
            Unit
        }
    }
}
