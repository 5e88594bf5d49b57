/*
 * Handles remote-control keys for one list row. The selectedKey holder records which row key is
 * selected, and it is mutable, so any listener holding the same Ref sees the change. Confirm, back
 * and left change that key and then call DpadList.render to redraw container from items. Up and
 * down pass to DpadList.moveSelection with a step of -1 or +1, and only while this row is the
 * selected one.
 */
package app.player.ui2

import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.ixtato.player.data.MediaRef
import kotlin.jvm.internal.Ref

class DpadKeyListener(
    @JvmField val selectedKey: Ref.ObjectRef<String?>,
    @JvmField val item: MediaRef,
    @JvmField val container: LinearLayout,
    items: ArrayList<*>,
    @JvmField val context: Context,
    @JvmField val textSize: Float,
    @JvmField val textColor: Int,
    @JvmField val groupName: String
) : View.OnKeyListener {
    @JvmField
    val items: List<*> = items

    // Confirm keys toggle the selection of this row; back and left clear it,
    // up and down move a selected row.
    override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
        val selectedKey = this.selectedKey
        val item = this.item
        val container = this.container
        val items = this.items
        val context = this.context
        val textSize = this.textSize
        val textColor = this.textColor
        val groupName = this.groupName
        var newKey: String? = null
        when (keyCode) {
            // back
            4 -> {
                // With nothing selected, back returns false so the event passes on. With a
                // selection, other actions are consumed and key-up falls through with newKey still
                // null, which clears it.
                if (selectedKey.element == null) return false
                if (event.action != KeyEvent.ACTION_UP) return true
            }
            // dpad center, enter, numpad enter
            23, 66, 160 -> {
                val action = event.action
                if (action == KeyEvent.ACTION_DOWN) return true
                if (action != KeyEvent.ACTION_UP) return false
                // Confirm toggles: if another key or null is held, this row becomes selected. If
                // this row is already held, newKey stays null; for example, releasing confirm on
                // selected row "a" clears it.
                if (selectedKey.element != item.key) {
                    newKey = item.key
                }
            }
            // dpad up
            19 -> {
                // Both press and release are consumed while this row is selected, but the move
                // runs once, on key-down.
                if (selectedKey.element == item.key) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        DpadList.moveSelection(items as ArrayList<*>, item, groupName, container, selectedKey, context, textSize, textColor, -1)
                    }
                    return true
                }
                return false
            }
            // dpad down
            20 -> {
                if (selectedKey.element == item.key) {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        DpadList.moveSelection(items as ArrayList<*>, item, groupName, container, selectedKey, context, textSize, textColor, 1)
                    }
                    return true
                }
                return false
            }
            // dpad left
            21 -> {
                // Left clears an existing selection on key-down only. Key-up, and presses with
                // nothing selected, return false.
                if (selectedKey.element == null || event.action != KeyEvent.ACTION_DOWN) return false
            }
            else -> return false
        }
        selectedKey.element = newKey
        val currentKey = item.key
        DpadList.render(container, items as ArrayList<*>, selectedKey, context, textSize, textColor, groupName, currentKey)
        return true
    }
}
