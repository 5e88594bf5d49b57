/*
 * Implements one click listener with two behaviours, chosen by `kind`, which depends on the public
 * constructor used. Kind 0 replaces the host's content with a detail page holding a single-choice
 * list of label/value pairs. Kind 1 asks for the PIN before acting on a category's lock. The
 * fields are typed loosely and reused differently per kind. Because the primary constructor is
 * private, the casts in `onClick` only ever meet the types each secondary constructor stores.
 */
package app.account

import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.guide.ClickListener
import app.home.KeyHandler
import app.player.ui.ActionRunner
import app.player.ui2.RenameDialogTask
import app.ui.CategoryFocusListener
import com.ixtato.player.R
import com.ixtato.player.core.net.Category
import com.ixtato.player.data.PinAction
import java.io.Serializable
import kotlin.jvm.internal.Ref

internal class CategoryRowClickListener private constructor(
    private val kind: Int,
    private val host: SettingsView,
    private val container: LinearLayout,
    private val title: String,
    private val items: Any,
    private val selected: Any?,
    private val extra: Serializable,
    private val listener: Any,
) : View.OnClickListener {
    /**
     * Kind 0: `items` are label/value pairs, `selected` marks the current value by equality, and
     * `listener` is handed each row's value through `ClickListener`.
     */
    constructor(
        host: SettingsView,
        container: LinearLayout,
        title: String,
        items: List<Pair<String, Any?>>,
        selected: Any?,
        extra: String,
        listener: Function1<*, *>,
    ) : this(0, host, container, title, items, selected, extra, listener)

    /**
     * Kind 1 reuses the fields: row as `container`, lock icon as `items`, status label as
     * `selected`, the shared lock flag as `extra`, and the category as `listener`.
     */
    constructor(
        host: SettingsView,
        lock: ImageView,
        row: LinearLayout,
        label: TextView,
        category: Category,
        title: String,
        lockState: Ref.BooleanRef,
    ) : this(1, host, row, title, lock, label, lockState, category)

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Records where the clicked row sits among the host's focusables. This is -1 if
                // the row is not among them.
                host.focusIndex = host.getFocusables().indexOf(container)
                host.showingDetail = true
                host.content.removeAllViews()
                host.sectionGroup = null
                // The breadcrumb joins a fixed string and the current section's title with "›"
                // separators.
                val moreLabel = host.context.getString(R.string.ui_cccdfb40) + "  ›  " +
                    host.context.getString(host.currentSection.titleRes) + "  ›"
                host.addTitleBlock(title, extra as String, moreLabel)
                host.content.addView(View(host.context), LinearLayout.LayoutParams(-1, host.dp(8)))
                val list = host.addCard()
                // Holds the checked row so the deferred focus request below can reach it after the
                // loop.
                val selectedView = Ref.ObjectRef<LinearLayout?>()
                val rows = mutableListOf<LinearLayout>()
                @Suppress("UNCHECKED_CAST")
                val entries = items as List<Pair<String, Any?>>
                // Every row's `KeyHandler` gets the same `labels` and `rows` objects. `rows` fills
                // as the loop runs, so once it ends each handler sees all rows.
                val labels = entries.map { it.first }
                entries.forEach { (label, value) ->
                    val checked = value == selected
                    val mark = CircleIndicatorView(host, checked)
                    val tv = host.createBodyText(label)
                    if (checked) tv.setTypeface(tv.typeface, Typeface.BOLD)
                    val row = host.createRowLayout()
                    row.addView(mark, LinearLayout.LayoutParams(host.dp(20), host.dp(20)).apply { marginEnd = host.dp(14) })
                    row.addView(tv, LinearLayout.LayoutParams(0, -2, 1f))
                    row.onFocusChangeListener = CategoryFocusListener(host, mark, tv, 8)
                    row.setOnClickListener(ClickListener(listener as Function1<*, *>, value, host, 2))
                    row.setOnKeyListener(KeyHandler(labels, rows, host, 6))
                    rows += row
                    host.addRowWithDivider(list, row)
                    if (checked) selectedView.element = row
                }
                host.sectionGroup = null
                host.detailScroll.scrollTo(0, 0)
                // Posting defers the focus request until the new views are attached and laid out.
                host.content.post { (selectedView.element ?: SettingsView.findFirstFocusable(list))?.requestFocus() }
            }
            else -> {
                // The current lock state picks the PIN action: a locked category asks to unlock,
                // an unlocked one asks to lock.
                val flags = extra as Ref.BooleanRef
                // The row goes to `ActionRunner`. `RenameDialogTask` gets the row's views, the
                // category, the id string and the same shared flag that `bindRow` reads.
                host.requirePin(
                    if (flags.element) PinAction.UNLOCK_CATEGORY else PinAction.LOCK_CATEGORY,
                    ActionRunner(9, container),
                    RenameDialogTask(host, items as ImageView, container, selected as TextView, listener as Category, title, flags),
                )
            }
        }
    }
}
