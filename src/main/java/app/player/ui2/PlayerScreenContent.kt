/*
 * Builds one of two composable bodies from a single class, chosen by mode. The constructor taking
 * a repository and MediaRef sets mode 0, which emits one node and hands
 * GuideComponents.guideScreen the item's title, subtitle, enabled flag and index plus four
 * callbacks. The constructor taking a ListEntry sets mode 1, which shows a title, a checkable
 * toggle row, a save row, an optional delete row and an input bound to a text state. In both
 * branches each callback object is read back with composer.N(). It is replaced through composer.i0
 * only when a checked input changed or the read value is L.m_2.a.
 */
package app.player.ui2

import android.content.Context
import androidx.compose.foundation.layout.FillElement
import bindings.StateSetter
import callbacks.CallbackInvoker
import com.ixtato.player.data.ListEntry
import com.ixtato.player.data.MediaRef
import com.ixtato.player.data.XtreamCatalogRepository
import common.ContextText
import edit.SaveClick
import edit.SaveKeyboardAction
import guide.GuideComponents
import menu.MenuRow
import toggles.StateToggle

/**
 * Both constructors fill the same fields with different meanings, so the casts in invoke hold only
 * for the branch matching the constructor that ran.
 */
class PlayerScreenContent : B4.e_2 {
    @JvmField
    val mode: Int
    @JvmField
    val context: Context
    @JvmField
    val source: Any?
    @JvmField
    val target: Any?
    @JvmField
    val handler: o4.e_2?
    @JvmField
    val itemId: Long
    @JvmField
    val secondaryHandler: Any?
    @JvmField
    val toggleState: L.d0_2?
    @JvmField
    val holder: Any?

    constructor(
        context: Context,
        entry: ListEntry?,
        focusRequester: c0.p_2?,
        onSave: B4.f?,
        itemId: Long,
        onDelete: B4.a_2?,
        toggleState: L.d0_2?,
        textState: L.d0_2?
    ) {
        mode = 1
        this.context = context
        source = entry
        target = focusRequester
        handler = onSave
        this.itemId = itemId
        secondaryHandler = onDelete
        this.toggleState = toggleState
        holder = textState
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        when (mode) {
            0 -> {
                val composer = o as L.r_2
                // When the low two bits of o1 equal 2 and composer.D() is true, only composer.S()
                // runs. For example, o1 = 6 (binary 110) has low bits 2.
                if (((o1 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.S()
                } else {
                    val fillModifier: FillElement = androidx.compose.foundation.layout.d_2.c
                    val measurePolicy = w.m_2.e(X.b_2.a, false)
                    val compositeKeyHash = composer.P
                    val localMap = composer.n()
                    val materialized = X.a_2.d(composer, fillModifier)
                    val nodeFactory = w0.f.b
                    // The node steps need composer.a to be an L.e_2; otherwise L.d_2.L() runs and
                    // a NullPointerException is thrown.
                    if (composer.a !is L.e_2) {
                        L.d_2.L()
                        throw NullPointerException()
                    }
                    composer.c0()
                    if (composer.O) {
                        composer.m(nodeFactory)
                    } else {
                        composer.l0()
                    }
                    L.d_2.a0(w0.f.e, composer, measurePolicy)
                    L.d_2.a0(w0.f.d, composer, localMap)
                    val setKeyHash = w0.f.f
                    // The key hash goes through f3.t_2.C when composer.O is set or the value read
                    // back differs from composer.P.
                    if (composer.O || composer.N() != compositeKeyHash) {
                        f3.t_2.C(compositeKeyHash, composer, compositeKeyHash, setKeyHash)
                    }
                    L.d_2.a0(w0.f.c, composer, materialized)
                    // In mode 0, target holds the MediaRef, source the repository, handler the
                    // item callback, secondaryHandler a ScreenController and holder the N4.D_2
                    // scope.
                    val item = target as MediaRef
                    val title = item.title
                    val subtitle = item.subtitle
                    val enabled = item.enabled
                    val index = item.index
                    composer.Y(842020043)
                    val onItem = handler as B4.c_2?
                    val handlerChanged = composer.g(onItem)
                    val repository = source as XtreamCatalogRepository?
                    val itemChanged = handlerChanged or composer.i(repository) or composer.g(item)
                    var itemCallback = composer.N()
                    val empty = L.m_2.a
                    val state = toggleState
                    // ItemCallback is rebuilt when the handler, repository or item changes.
                    // toggleState is captured but not checked, so a new state alone reuses the
                    // earlier object.
                    if (itemChanged || itemCallback === empty) {
                        itemCallback = ItemCallback(onItem, repository, item, state, 1)
                        composer.i0(itemCallback)
                    }
                    val onSelect = itemCallback as B4.c_2
                    composer.q(false)
                    composer.Y(842023839)
                    val controller = secondaryHandler as ScreenController?
                    val controllerChanged = composer.i(controller)
                    var controllerAction = composer.N()
                    // ControllerAction is checked only against the controller and carries the last
                    // argument 6.
                    if (controllerChanged || controllerAction === empty) {
                        controllerAction = ControllerAction(controller, state, 6)
                        composer.i0(controllerAction)
                    }
                    val onDismiss = controllerAction as B4.a_2
                    composer.q(false)
                    composer.Y(842026469)
                    val scope = holder as N4.D_2?
                    val scopeChanged = composer.i(scope)
                    val context = this.context
                    // The primary and alternate launchers check the same four inputs and differ
                    // only in their last argument, 0 or 1.
                    val primaryChanged = scopeChanged or composer.i(context) or composer.i(repository) or composer.g(item)
                    var primaryLauncher = composer.N()
                    if (primaryChanged || primaryLauncher === empty) {
                        primaryLauncher = ProgrammeActionLauncher(scope, context, repository, item, 0)
                        composer.i0(primaryLauncher)
                    }
                    val onPrimary = primaryLauncher as B4.c_2
                    composer.q(false)
                    composer.Y(842034256)
                    val alternateChanged = composer.i(scope) or composer.i(context) or composer.i(repository) or composer.g(item)
                    var alternateLauncher = composer.N()
                    if (alternateChanged || alternateLauncher === empty) {
                        alternateLauncher = ProgrammeActionLauncher(scope, context, repository, item, 1)
                        composer.i0(alternateLauncher)
                    }
                    val onAlternate = alternateLauncher as B4.c_2
                    composer.q(false)
                    // guideScreen gets the repository, itemId and the item fields, then onSelect,
                    // onDismiss, a null slot, onPrimary and onAlternate.
                    GuideComponents.guideScreen(repository, itemId, title, subtitle, enabled, index, 0, onSelect, onDismiss, null, onPrimary, onAlternate, composer, 0, 0, 576)
                    composer.q(true)
                }
                return o4.x_2.a
            }
            else -> {
                val composer = o as L.r_2
                if (((o1 as Number).toInt() and 3) == 2 && composer.D()) {
                    composer.S()
                } else {
                    // The title resource depends only on whether source, the ListEntry, is null.
                    val titleRes = if (source == null) 2131559066 else 2131558656
                    val context = this.context
                    val title = context.getString(titleRes)
                    val titleColor: Long = e0.u_2.c
                    val titleStyle = (composer.l(I.z0_2.a) as I.y0).g
                    I.x0_2.b(
                        title, null, titleColor, 0L, null, K0.z_2.q, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        titleStyle, composer, 196992, 0, 65498
                    )
                    val toggleText = context.getString(2131559061)
                    val flag = toggleState
                    // toggleState must be non-null in mode 1 because of the !! here. When its
                    // value is true, two spaces and a check mark are appended, so label L reads "L
                    // ✓".
                    val toggleLabel = toggleText + (if (flag!!.value as Boolean) "  \u2713" else "")
                    val checked = flag.value as Boolean
                    val base = X.l_2.a
                    val focusedRow = androidx.compose.ui.focus.a_2.b(
                        androidx.compose.foundation.layout.d_2.d(base, 1.0f),
                        target as c0.p_2?
                    )
                    composer.Y(-1744594186)
                    var toggle = composer.N()
                    val empty = L.m_2.a
                    // StateToggle is created only when the read value is L.m_2.a, with no change
                    // check, so it keeps the flag it captured first.
                    if (toggle === empty) {
                        toggle = StateToggle(flag, 7)
                        composer.i0(toggle)
                    }
                    val onToggle = toggle as B4.a_2
                    composer.q(false)
                    MenuRow.checkableRow(toggleLabel, checked, focusedRow, onToggle, composer, 3072, 0)
                    val saveText = context.getString(2131558430)
                    val saveRow = androidx.compose.foundation.layout.d_2.d(base, 1.0f)
                    composer.Y(-1744590000)
                    val onSave = handler as B4.f?
                    val handlerChanged = composer.g(onSave)
                    val id = itemId
                    // The save callback is rebuilt when onSave or itemId changes. holder and
                    // toggleState are captured but are not part of the check.
                    val saveChanged = handlerChanged or composer.f(id)
                    var save = composer.N()
                    if (saveChanged || save === empty) {
                        save = SaveClick(onSave, itemId, holder as L.d0_2?, toggleState)
                        composer.i0(save)
                    }
                    val onSaveClick = save as B4.a_2
                    composer.q(false)
                    MenuRow.checkableRow(saveText, false, saveRow, onSaveClick, composer, 432, 0)
                    // This group opens before the null check and closes after it, so composer.Y
                    // and composer.q(false) stay paired whether or not the delete row is shown.
                    composer.Y(-1744589257)
                    val onDelete = secondaryHandler as B4.a_2?
                    if (onDelete != null) {
                        val deleteText = context.getString(2131558655)
                        val deleteRow = androidx.compose.foundation.layout.d_2.d(base, 1.0f)
                        composer.Y(-1744585196)
                        val deleteChanged = composer.g(onDelete)
                        var delete = composer.N()
                        if (deleteChanged || delete === empty) {
                            delete = CallbackInvoker(onDelete, 14)
                            composer.i0(delete)
                        }
                        val onDeleteClick = delete as B4.a_2
                        composer.q(false)
                        MenuRow.checkableRow(deleteText, false, deleteRow, onDeleteClick, composer, 432, 0)
                    }
                    composer.q(false)
                    // holder must be non-null here, because the non-null cast fails on null even
                    // though the constructor accepts a nullable textState.
                    val textState = holder as L.d0_2
                    val value = textState.value as String?
                    val keyboardOptions = B.l0_2(0, 0, 7, 119)
                    composer.Y(-1744573840)
                    val doneChanged = composer.g(onSave) or composer.f(id)
                    var done = composer.N()
                    // SaveKeyboardAction has the same change check as SaveClick but takes the text
                    // state cast above. B.k0_2 wraps it with 62.
                    if (doneChanged || done === empty) {
                        done = SaveKeyboardAction(onSave, itemId, textState, toggleState)
                        composer.i0(done)
                    }
                    val onDone = done as B4.c_2
                    composer.q(false)
                    val keyboardActions = B.k0_2(62, onDone)
                    val fieldRow = androidx.compose.foundation.layout.d_2.d(base, 1.0f)
                    composer.Y(-1744582509)
                    var change = composer.N()
                    // StateSetter around textState is created once and used as the value-change
                    // callback.
                    if (change === empty) {
                        change = StateSetter(textState, 15)
                        composer.i0(change)
                    }
                    val onValueChange = change as B4.c_2
                    composer.q(false)
                    // The label content comes from T.f.b wrapping ContextText(2, context).
                    I.U_2.a(
                        value, onValueChange, fieldRow, false, false, null, null,
                        T.f.b(2017163215, ContextText(2, context), composer),
                        null, null, null, null, null, false, null, keyboardOptions, keyboardActions, true, 0, 0, null, null, null,
                        composer, 12583344, 12779520, 0, 8159096
                    )
                }
                return o4.x_2.a
            }
        }
    }

    constructor(
        repository: XtreamCatalogRepository?,
        itemId: Long,
        item: MediaRef?,
        onItem: B4.c_2?,
        controller: ScreenController?,
        scope: N4.D_2?,
        context: Context,
        toggleState: L.d0_2?
    ) {
        // In mode 0, holder keeps the scope, whereas the other constructor puts a text state
        // there.
        mode = 0
        source = repository
        this.itemId = itemId
        target = item
        handler = onItem
        secondaryHandler = controller
        holder = scope
        this.context = context
        this.toggleState = toggleState
    }
}
