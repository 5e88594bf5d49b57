/*
 * List row holding one media reference and its position, which ContentAdapter binds as a channel
 * card.
 */
package app.ui.channels

import com.ixtato.player.data.MediaRef

internal class ChannelItem(val ref: MediaRef, val position: Int) : ListRow()
