/*
 * Routes a dialog button press by kind, casting owner and arg to what each branch needs. Kind 0
 * runs the HomeCard action at the pressed index in the HomeHeroView's scope. Kind 1 refreshes a
 * ChannelListView with a StreamItem. Any other kind sets a BooleanRef and calls a lambda.
 */
package app.home

import android.content.DialogInterface
import com.ixtato.player.data.StreamItem
import app.ui.channels.ChannelListView
import app.ui.channels.RefreshChannelsCoroutine
import kotlin.jvm.internal.Ref

class ClickDispatcher(
    val owner: Any,
    val kind: Int,
    val arg: Any
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            0 -> {
                // An index past the end of actions gives null, so the click does nothing.
                val action = (owner as HomeCard).actions.getOrNull(which) as CardAction?
                if (action != null) {
                    val homeHeroView = arg as HomeHeroView
                    N4.F_2.w(
                        homeHeroView.scope,
                        null, null,
                        RunActionCoroutine(homeHeroView, action, null),
                        3
                    )
                }
            }
            1 -> {
                val channelListView = owner as ChannelListView
                N4.F_2.w(
                    channelListView.scope,
                    null, null,
                    RefreshChannelsCoroutine(channelListView, arg as StreamItem, null),
                    3
                )
            }
            else -> {
                (owner as Ref.BooleanRef).element = true
                (arg as () -> Any?)()
            }
        }
    }
}
