/*
 * Holds one of two deferred UI actions, and the constructor used decides which one. Mode 0 opens a
 * dialog that renames a category. Mode 1 expands or collapses a category row and then loads that
 * category. The eight fields are shared by both modes, so each field holds a different type in
 * each mode, and invoke casts them back according to mode. A field of the wrong type would throw
 * ClassCastException.
 */
package app.player.ui2

import android.app.AlertDialog
import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.compose.runtime.MutableState
import app.account.bindRow
import app.account.loadCategoryCoroutine
import app.account.SettingsView
import app.ui.DialogClickListener
import com.ixtato.player.R
import com.ixtato.player.core.net.Category
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Mode 0 opens the rename dialog; mode 1 toggles a category row between expanded and collapsed
 * and loads that category.
 */
class RenameDialogTask : () -> Unit {
    private val mode: Int
    /**
     * Context in mode 0, the shared expanded flag in mode 1.
     */
    private val contextOrExpanded: Any
    /**
     * Coroutine scope for saving in mode 0, the tapped row in mode 1.
     */
    private val scopeOrRow: Any
    /**
     * Category kind string in mode 0, the settings panel in mode 1.
     */
    private val kindOrPanel: Any
    private val nameOrIcon: Any
    private val stateOrLabel: Any
    private val provider: String
    private val controllerOrCategory: Any

    /**
     * Mode 1 constructor. The expanded ref is a shared object, so flipping it in invoke is seen by
     * every holder.
     */
    constructor(
        panel: SettingsView,
        icon: ImageView,
        row: LinearLayout,
        label: TextView,
        category: Category,
        provider: String,
        expanded: Ref.BooleanRef,
    ) {
        mode = 1
        contextOrExpanded = expanded
        scopeOrRow = row
        kindOrPanel = panel
        nameOrIcon = icon
        stateOrLabel = label
        this.provider = provider
        controllerOrCategory = category
    }

    override fun invoke() {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (stateOrLabel as MutableState<Any?>).value = null
                val controller = controllerOrCategory as BrowseFragment
                val onSaved = ListAction(controller, 0)
                val onCancel = ListAction(controller, 1)
                val context = contextOrExpanded as Context
                val name = nameOrIcon as String
                val input = EditText(context)
                input.setText(name)
                input.setSelection(name.length)
                input.setSingleLine(true)
                // Save hands the scope, ListAction 0, the provider, the kind and the input field
                // to DialogClickListener. ListAction 0 reloads the categories and channels, then
                // scrolls to the selected category. Both the Cancel button and dismissing the
                // dialog run ListAction 1, which posts ViewActionTask 3 after 180 ms.
                AlertDialog
                    .Builder(context)
                    .setTitle(context.getString(R.string.cat_rename_title))
                    .setView(input)
                    .setPositiveButton(
                        context.getString(R.string.rename_save),
                        DialogClickListener(
                            scopeOrRow as CoroutineScope,
                            onSaved,
                            provider,
                            kindOrPanel as String,
                            input,
                        ),
                    ).setNegativeButton(context.getString(R.string.cancel), ClickCallbackListener(0, onCancel))
                    .setOnCancelListener { onCancel() }
                    .show()
            }

            else -> {
                val expanded = contextOrExpanded as Ref.BooleanRef
                // Flips the flag before bindRow runs, so the row is drawn in its new state
                // together with its current focus.
                expanded.element = !expanded.element
                val focused = (scopeOrRow as LinearLayout).isFocused
                val label = stateOrLabel as TextView
                val icon = nameOrIcon as ImageView
                val panel = kindOrPanel as SettingsView
                bindRow(icon, expanded, panel, label, focused)
                val category = controllerOrCategory as Category
                // Loading runs on the panel's scope, so invoke returns without waiting for it.
                panel.scope.launch { loadCategoryCoroutine(provider, category) }
            }
        }
    }

    /**
     * Mode 0 constructor. It keeps every argument for the dialog that invoke builds later.
     */
    constructor(
        context: Context,
        scope: CoroutineScope,
        provider: String,
        kind: String,
        name: String,
        pendingRename: MutableState<Any?>,
        controller: BrowseFragment,
    ) {
        mode = 0
        contextOrExpanded = context
        scopeOrRow = scope
        this.provider = provider
        kindOrPanel = kind
        nameOrIcon = name
        stateOrLabel = pendingRename
        controllerOrCategory = controller
    }
}
