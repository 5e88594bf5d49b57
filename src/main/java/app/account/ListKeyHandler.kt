/*
 * Handles D-pad keys for one category row, named by key, in the category settings list.
 * host.sectionTitle holds the key of the row picked up for reordering, or null when no row is
 * picked up. Enter picks the row up or drops it. While a row is picked up, Up and Down swap it
 * with its neighbour in list, save the new order through OrderMover and rebuild the rows with
 * buildRows. Otherwise Up, Down and Left move focus through the host, and Right opens the
 * Rename/Hide menu.
 */
package app.account

import android.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import app.account.CategoryPanelLoader.Companion.buildRows
import app.navigation.PosterActionListener
import com.ixtato.player.R
import com.ixtato.player.data.OrderMover
import com.ixtato.player.data.AppSettings2
import kotlinx.coroutines.launch
import java.util.Collections

internal class ListKeyHandler(
    private val titleProvider: PosterActionListener,
    private val categoryMapper: CategoryTransform,
    private val host: SettingsView,
    private val container: LinearLayout,
    private val key: String,
    private val ids: String,
    private val list: MutableList<String>
) : View.OnKeyListener {
    override fun onKey(
        v: View?,
        keyCode: Int,
        event: KeyEvent
    ) = when (keyCode) {
        KeyEvent.KEYCODE_DPAD_LEFT -> {
            // Key-up events for Left are not consumed.
            if (event.action != KeyEvent.ACTION_DOWN) false
            else if (host.sectionTitle != null) {
                host.sectionTitle = null
                // Left drops any picked-up row, not only this one.
                buildRows(titleProvider, categoryMapper, host, container, ids, key, list)

                true
            } else host.handleDpadKey(keyCode)
        }

        KeyEvent.KEYCODE_DPAD_UP -> {
            // Key-up events are consumed only while this row is picked up, so they don't also
            // reach the focus handling.
            if (event.action != KeyEvent.ACTION_DOWN) this.host.sectionTitle == this.key
            else if (this.host.sectionTitle == this.key) {
                val i = this.list.indexOf(this.key)

                // The first row (i = 0) can't move up. A key missing from list gives i = -1 and is
                // ignored.
                if (i > 0) {
                    host.scope.launch {
                        AppSettings2.groupRepository()
                            .updateGroups(OrderMover(-1, key, this@ListKeyHandler.list.toList()), ids)
                    }

                    Collections.swap(list, i, i - 1)

                    buildRows(titleProvider, categoryMapper, host, container, ids, key, this@ListKeyHandler.list)
                }

                true
            } else host.moveFocus(-1)
        }

        KeyEvent.KEYCODE_DPAD_RIGHT -> {
            // The menu is offered only when no row is picked up. Otherwise Right is not consumed.
            if (event.action == KeyEvent.ACTION_DOWN && this.host.sectionTitle == null) {
                val title = titleProvider(this.key) as String

                AlertDialog.Builder(this.host.context).setTitle(title).setItems(
                    arrayOf(
                        this.host.context.getString(R.string.categorySettingsActionRename),
                        this.host.context.getString(R.string.categorySettingsActionHide)
                    ), InputDialogClickListener(
                        host,
                        ids,
                        key,
                        title,
                        0
                    )
                ).show()

                true
            } else false
        }

        KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER, KeyEvent.KEYCODE_DPAD_CENTER -> {
            // Key-down is consumed and ignored, so the toggle happens once, on key-up.
            if (event.action == KeyEvent.ACTION_DOWN) true
            else if (event.action == KeyEvent.ACTION_UP) {
                // When a different row is picked up, Enter is consumed but changes nothing.
                if (host.sectionTitle == key) {
                    host.sectionTitle = null

                    buildRows(titleProvider, categoryMapper, host, container, ids, key, list)
                } else if (host.sectionTitle == null) {
                    host.sectionTitle = key

                    buildRows(titleProvider, categoryMapper, host, container, ids, key, list)
                }

                true
            } else false
        }

        KeyEvent.KEYCODE_DPAD_DOWN -> {
            if (event.action != KeyEvent.ACTION_DOWN) host.sectionTitle == key
            else if (host.sectionTitle == key) {
                val i = list.indexOf(key)

                // For a list of size 3, the last row (i = 2) can't move down. A missing key (i =
                // -1) is ignored.
                if (i >= 0 && i < list.size - 1) {
                    host.scope.launch {
                        AppSettings2.groupRepository().updateGroups(
                            OrderMover(1, key, list.toList()), ids
                        )
                    }

                    Collections.swap(list, i, i + 1)

                    buildRows(titleProvider, categoryMapper, host, container, ids, key, list)
                }

                true
            } else host.moveFocus(1)
        }

        else -> false
    }
}
