/*
 * Draws one of four composable screens chosen by slot. It takes the composer as p1 and change
 * flags as p2, while cap1 to cap3 carry the data and callbacks that slot needs. Slot 0 shows a
 * reminder card with a cancel button and a second button, slot 1 a titled column with one labeled
 * button, slot 2 a spinner, an empty-state text or a list of guide rows, and any other slot a
 * single primary button. Each branch opens groups and nodes on the composer and closes them in
 * reverse order before returning. Callbacks are kept as remembered values, so they are rebuilt
 * only when their inputs change.
 */
package app.navigation

import app.navigation.NavigationAction
import app.buttons.ActionButton
import app.support.FloatUtils
import app.fonts.ThemeColorsPlaceholder
import app.input.CompletionCallback
import app.layout.ActionCallbackHelper
import app.layout.Arrangement
import app.layout.IconRow
import app.layout.RowHolder
import app.layout.SpacerHolder
import app.layout.SpacingSpec
import app.lists.EpgListHolder
import app.material.ButtonHolder
import app.navigation.Locals
import app.material.ProgressIndicator
import app.material.ProgressLocals
import app.material.ProgressTheme
import app.material.TextHolder
import app.material.TextStyleLocals
import app.player.ui3.PlayerMenuItems
import app.modifiers.ShapeModifiers
import app.node.ComposeNodeSetter
import app.playback.StreamPlayer
import app.runtime.Applier
import app.runtime.Composer
import app.runtime.ComposerConstants
import app.runtime.ComposerUtils
import app.runtime.MutableState
import app.shapes.RoundedShapes
import app.support.AppHelpers
import app.text.StringUtils
import app.theme.ThemeColors
import app.ui.Alignment
import app.ui.ModifierBuilder
import app.rx.ModifierCompanion
import app.ui4.ColorHelper
import app.ui4.ColorKt
import com.ixtato.player.data.Reminder
import java.text.SimpleDateFormat

/** Compose content lambdas selected by [slot]. */
class ScreenLambda(
    val cap1: Any?,
    val cap2: Any?,
    val cap3: Any?,
    val slot: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Every branch casts its captures without checks, so a capture of the wrong type for the slot
     * throws ClassCastException before anything is drawn.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // This is the value the composer returns when nothing has been remembered at the current
        // position. Every cache check below compares against it by identity.
        val empty = ComposerConstants.EMPTY
        val m = ModifierCompanion.INSTANCE
        val colors16 = ColorHelper.defaultShape
        when (slot) {
            // reminder card
            0 -> {
                val comp = p1 as Composer
                // Only the low two bits of p2 decide skipping. With p2 = 6 they give 2, so the
                // body is skipped whenever the composer also reports it may skip; with p2 = 1 they
                // give 1 and the card is always drawn.
                if (((p2 as Number).toInt() and 3) == 2 && comp.isSkipping()) {
                    comp.skipToGroupEnd()
                } else {
                    // cap1 is the reminder and cap3 the navigation action, while cap2 is the
                    // completion callback shared by the effect and the cancel button.
                    val r = cap1 as Reminder
                    val thead = r.id
                    // The effect lambda is created only when this position has nothing remembered.
                    // Later calls reuse the one built with the first cap2 seen here.
                    comp.startReplaceGroup(1260139619)
                    var effect = comp.rememberedValue()
                    if (effect === empty) {
                        effect = ComposableCacheLambda(cap2 as CompletionCallback, null)
                        comp.updateRememberedValue(effect)
                    }
                    comp.end(false)
                    // The effect is keyed on the reminder id, so a card for a different id
                    // restarts it, while redraws of the same reminder do not.
                    ComposerUtils.launchedEffect(effect as (Any?, Any?) -> Any?, comp, thead)
                    val colMod = androidx.compose.foundation.layout.d_2.c
                    val colH = ActionCallbackHelper.boxPolicy(Alignment.overlayAlignment, false)
                    val colD = comp.compoundKeyHash
                    val ctx0 = comp.currentLocals()
                    val cMod = ModifierBuilder.materialize(comp, colMod)
                    val sl = ComposeNodeSetter.nodeFactory
                    // Checked once and reused for all three nodes in this card. If the applier is
                    // of another type, invalidApplier runs and a NullPointerException ends the
                    // draw before any node is emitted.
                    val hasApplier = comp.applier is Applier
                    if (!hasApplier) {
                        ComposerUtils.invalidApplier()
                        throw NullPointerException()
                    }
                    comp.startReusableNode()
                    // A node is created only while inserting. On a redraw the existing node at
                    // this position is reused and only its values are set again.
                    if (comp.inserting) comp.createNode(sl) else comp.useNode()
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setMeasurePolicy, comp, colH)
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setLocals, comp, ctx0)
                    // The key hash is written on insert, and otherwise only when the remembered
                    // value differs from the current compound key hash.
                    if (comp.inserting || comp.rememberedValue() != colD) {
                        FloatUtils.updateKeyHash(colD, comp, colD, ComposeNodeSetter.setKeyHash)
                    }
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setModifier, comp, cMod)
                    // Modifier chain for the inner column: the base goes through a_2.i with 28, is
                    // clipped to a radius-14 rounded shape, is given a fixed color, then goes
                    // through a_2.i again with 18.
                    val rowMod = androidx.compose.foundation.layout.a_2.i(
                        androidx.compose.foundation.a_2.b(
                            ShapeModifiers.clip(androidx.compose.foundation.layout.a_2.i(m, 28), RoundedShapes.rounded(14)),
                            ColorHelper.color(0xF21B2F49L), colors16),
                        18)
                    // This second node nests inside the first, because the first is not closed
                    // until the end of this branch.
                    val rowH = RowHolder.columnPolicy(Arrangement.top, Alignment.cardAlignment, comp, 0x30)
                    val rowD = comp.compoundKeyHash
                    val ctx1 = comp.currentLocals()
                    val rMod = ModifierBuilder.materialize(comp, rowMod)
                    if (!hasApplier) {
                        ComposerUtils.invalidApplier()
                        throw NullPointerException()
                    }
                    comp.startReusableNode()
                    if (comp.inserting) comp.createNode(sl) else comp.useNode()
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setMeasurePolicy, comp, rowH)
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setLocals, comp, ctx1)
                    if (comp.inserting || comp.rememberedValue() != rowD) {
                        FloatUtils.updateKeyHash(rowD, comp, rowD, ComposeNodeSetter.setKeyHash)
                    }
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setModifier, comp, rMod)
                    // Three texts follow in order: a caption at 0.6 alpha, the title with
                    // ThemeColorsPlaceholder.emphasis, and a detail line at 0.7 alpha, each taking
                    // its style from the text-style local.
                    val accent = AppHelpers.string(2131559088, comp)
                    TextHolder.text(accent, null, ColorKt.withAlpha(ColorKt.textColor, 0.6f), 0L,
                        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (comp.consume(TextStyleLocals.LOCAL_TEXT_STYLES) as Locals).caption, comp, 0x180, 0, 65530)
                    val ch = r.title
                    // A title that StringUtils.isBlank reports as blank, such as an empty one, is
                    // replaced by the reminder's name.
                    val body = if (StringUtils.isBlank(ch)) r.name else ch
                    TextHolder.text(body, null, ColorKt.textColor, 0L, null,
                        ThemeColorsPlaceholder.emphasis, null, 0L, null, null, 0L, 0, false,
                        0, 0, null, (comp.consume(TextStyleLocals.LOCAL_TEXT_STYLES) as Locals).title,
                        comp, 0x30180, 0, 65498)
                    // The reminder's name is the only format argument for this string.
                    val detail = AppHelpers.formattedString(2131559087, arrayOf<Any>(r.name), comp)
                    TextHolder.text(detail, null, ColorKt.withAlpha(ColorKt.textColor, 0.7f), 0L,
                        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        (comp.consume(TextStyleLocals.LOCAL_TEXT_STYLES) as Locals).body, comp, 0x180, 0, 65530)
                    SpacerHolder.spacer(comp, androidx.compose.foundation.layout.d_2.f(m, 12))
                    // Third node: a row of buttons spaced 10 apart, using the bare modifier m.
                    val btnRowH = IconRow.rowPolicy(SpacingSpec(10), Alignment.rowAlignment, comp, 6)
                    val bD = comp.compoundKeyHash
                    val ctx2 = comp.currentLocals()
                    val bMod = ModifierBuilder.materialize(comp, m)
                    if (!hasApplier) {
                        ComposerUtils.invalidApplier()
                        throw NullPointerException()
                    }
                    comp.startReusableNode()
                    if (comp.inserting) comp.createNode(sl) else comp.useNode()
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setMeasurePolicy, comp, btnRowH)
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setLocals, comp, ctx2)
                    if (comp.inserting || comp.rememberedValue() != bD) {
                        FloatUtils.updateKeyHash(bD, comp, bD, ComposeNodeSetter.setKeyHash)
                    }
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setModifier, comp, bMod)
                    val cancelLabel = AppHelpers.string(2131559311, comp)
                    // The cancel action is built on first draw and rebuilt only when the reminder
                    // instance or the navigation action changes.
                    comp.startReplaceGroup(1201593005)
                    val k1 = comp.changedInstance(r)
                    val act = cap3 as NavigationAction
                    val changed = k1 or comp.changed(act)
                    var onAction = comp.rememberedValue()
                    if (changed || onAction === empty) {
                        onAction = ActionCallbackFactory(r, 0, act)
                        comp.updateRememberedValue(onAction)
                    }
                    comp.end(false)
                    ActionButton.labeled(cancelLabel, null,
                        cap2 as CompletionCallback, onAction as () -> Any?, comp, 0x180, 2)
                    // This click action has no inputs, so it is made once. ProviderLambda(7)
                    // clears OverlayState.pending when invoked.
                    comp.startReplaceGroup(1201605113)
                    var onClick = comp.rememberedValue()
                    if (onClick === empty) {
                        onClick = ProviderLambda(7)
                        comp.updateRememberedValue(onClick)
                    }
                    comp.end(false)
                    ButtonHolder.secondaryButton(onClick as () -> Any?, null, false, null, null, null,
                        null, null, null, ScrollToSelected.buttonContent, comp, 0x30000006, 510)
                    // Closes the button row, the column and the outer box, innermost first,
                    // matching the three startReusableNode calls above.
                    comp.end(true); comp.end(true); comp.end(true)
                }
            }
            // titled column with one action button
            1 -> {
                val comp = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && comp.isSkipping()) {
                    comp.skipToGroupEnd()
                } else {
                    comp.startReplaceGroup(1260219072)
                    var effect = comp.rememberedValue()
                    if (effect === empty) {
                        effect = ComposableCacheLambda2(cap2 as CompletionCallback, null)
                        comp.updateRememberedValue(effect)
                    }
                    comp.end(false)
                    // cap1 is the title and cap3 the navigation action. The effect is keyed on the
                    // title, so a new title restarts it. As in slot 0, its lambda is remembered
                    // without keys and keeps the first cap2.
                    ComposerUtils.launchedEffect(effect as (Any?, Any?) -> Any?, comp, cap1 as String)
                    // The column gets the theme background. Unlike slot 0, this branch emits a
                    // single node, which is closed at the end of the branch.
                    val cMod = androidx.compose.foundation.layout.d_2.p(
                        androidx.compose.foundation.a_2.b(androidx.compose.foundation.layout.d_2.c,
                            ThemeColors.background, colors16))
                    val rowMod = RowHolder.columnPolicy(Arrangement.top, Alignment.columnAlignment, comp, 0x30)
                    val rowD = comp.compoundKeyHash
                    val ctx = comp.currentLocals()
                    val cMod2 = ModifierBuilder.materialize(comp, cMod)
                    val sl = ComposeNodeSetter.nodeFactory
                    if (comp.applier !is Applier) {
                        ComposerUtils.invalidApplier()
                        throw NullPointerException()
                    }
                    comp.startReusableNode()
                    if (comp.inserting) comp.createNode(sl) else comp.useNode()
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setMeasurePolicy, comp, rowMod)
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setLocals, comp, ctx)
                    if (comp.inserting || comp.rememberedValue() != rowD) {
                        FloatUtils.updateKeyHash(rowD, comp, rowD, ComposeNodeSetter.setKeyHash)
                    }
                    ComposerUtils.setNodeValue(ComposeNodeSetter.setModifier, comp, cMod2)
                    val tColor = ColorKt.textColor
                    val title0 = (comp.consume(TextStyleLocals.LOCAL_TEXT_STYLES) as Locals).title
                    TextHolder.text(cap1 as String, null, tColor, 0L,
                        null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                        title0, comp, 0x180, 0, 65530)
                    SpacerHolder.spacer(comp, androidx.compose.foundation.layout.d_2.f(m, 16))
                    val cancelLabel = AppHelpers.string(2131558426, comp)
                    // Only the navigation action is compared, so the button callback is rebuilt
                    // when cap3 changes and is otherwise reused.
                    comp.startReplaceGroup(-757008909)
                    val act = cap3 as NavigationAction
                    val changed = comp.changed(act)
                    var onAction = comp.rememberedValue()
                    if (changed || onAction === empty) {
                        onAction = ActionCallbackFactory2(act, 2)
                        comp.updateRememberedValue(onAction)
                    }
                    comp.end(false)
                    ActionButton.labeled(cancelLabel, null,
                        cap2 as CompletionCallback, onAction as () -> Any?, comp, 0x180, 2)
                    comp.end(true)
                }
            }
            // loading indicator, empty text or the list of rows
            2 -> {
                val comp = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && comp.isSkipping()) {
                    comp.skipToGroupEnd()
                } else {
                    // The state in cap3 holds the rows. Null shows a spinner, an empty list shows
                    // a dimmed text, and any other list shows the guide rows. cap1 is the per-row
                    // callback and cap2 the date format.
                    val rows = (cap3 as MutableState<*>).value as List<Any?>?
                    if (rows == null) {
                        // Each of the three outcomes opens a group with its own key. This group
                        // stays open past the node and is closed by the final end at the bottom of
                        // the slot.
                        comp.startReplaceGroup(1329744227)
                        val spin = androidx.compose.foundation.layout.d_2.f(
                            androidx.compose.foundation.layout.d_2.d(m, 1.0f), 120)
                        val spinH = ActionCallbackHelper.boxPolicy(Alignment.loaderAlignment, false)
                        val spinD = comp.compoundKeyHash
                        val ctx = comp.currentLocals()
                        val spinMod = ModifierBuilder.materialize(comp, spin)
                        val slotFn = ComposeNodeSetter.nodeFactory
                        if (comp.applier !is Applier) {
                            ComposerUtils.invalidApplier()
                            throw NullPointerException()
                        }
                        comp.startReusableNode()
                        if (comp.inserting) comp.createNode(slotFn) else comp.useNode()
                        ComposerUtils.setNodeValue(ComposeNodeSetter.setMeasurePolicy, comp, spinH)
                        ComposerUtils.setNodeValue(ComposeNodeSetter.setLocals, comp, ctx)
                        if (comp.inserting || comp.rememberedValue() != spinD) {
                            FloatUtils.updateKeyHash(spinD, comp, spinD, ComposeNodeSetter.setKeyHash)
                        }
                        ComposerUtils.setNodeValue(ComposeNodeSetter.setModifier, comp, spinMod)
                        // The indicator color is read from the progress theme local.
                        ProgressIndicator.indicator(null,
                            (comp.consume(ProgressLocals.LOCAL_PROGRESS_THEME) as ProgressTheme).indicatorColor,
                            0.0f, 0L, 0, comp, 0, 29)
                        // Closes the spinner's node only; its surrounding group is closed by the
                        // last end of this slot.
                        comp.end(true)
                    } else {
                        comp.startReplaceGroup(1329750142)
                        // The empty case and the list case each open a nested group inside the
                        // shared one. The nested group is closed first, then the shared one.
                        if (rows.isEmpty()) {
                            comp.startReplaceGroup(1329749969)
                            val empty = AppHelpers.string(2131558724, comp)
                            TextHolder.text(empty, null, ColorKt.withAlpha(ColorKt.textColor, 0.7f), 0L,
                                null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                                comp, 0x180, 0, 131066)
                        } else {
                            comp.startReplaceGroup(1329754110)
                            val cMod = androidx.compose.foundation.layout.d_2.h(m, 0.0f, 360, 1)
                            comp.startReplaceGroup(1329755474)
                            // The row content is rebuilt when the list, the callback instance or
                            // the date format changes, so a new list stored in cap3 reaches the
                            // rows.
                            val k1 = comp.changed(rows)
                            val cb = cap1 as (Any?) -> Any?
                            val k2 = k1 or comp.changedInstance(cb)
                            val fmt = cap2 as SimpleDateFormat
                            val k3 = k2 or comp.changed(fmt)
                            var content = comp.rememberedValue()
                            if (k3 || content === empty) {
                                content = EpgRowLambda(rows, cb, fmt, 3)
                                comp.updateRememberedValue(content)
                            }
                            val cb2 = content as (Any?) -> Any?
                            comp.end(false)
                            EpgListHolder.list(cMod, null, null, false, null, null,
                                null, false, cb2, comp, 6, 254)
                        }
                        comp.end(false)
                    }
                    comp.end(false)
                }
            }
            // button with a remembered click action
            else -> {
                val comp = p1 as Composer
                if (((p2 as Number).toInt() and 3) == 2 && comp.isSkipping()) {
                    comp.skipToGroupEnd()
                } else {
                    // Any slot other than 0 to 2 ends here, for example 3 or -1. cap1 is the
                    // player, and cap2 and cap3 are states handed to the click action.
                    comp.startReplaceGroup(-619490132)
                    val player = cap1 as StreamPlayer
                    val k1 = comp.changed(player)
                    val f4 = cap2 as MutableState<*>
                    val k2 = k1 or comp.changedInstance(f4)
                    var onClick = comp.rememberedValue()
                    // Rebuilt when the player or the cap2 state changes. cap3 is not compared, so
                    // the callback keeps the cap3 it was built with until one of those two
                    // changes.
                    if (k2 || onClick === empty) {
                        onClick = ActionCallbackFactory3(player, f4, cap3 as MutableState<*>, 9)
                        comp.updateRememberedValue(onClick)
                    }
                    comp.end(false)
                    // This branch opens no node. It only closes its remember group and then hands
                    // the callback to the button.
                    ButtonHolder.primaryButton(onClick as () -> Any?, null,
                        false, null, null, null, null, null, null,
                        PlayerMenuItems.buttonContent, comp, 805306368)
                }
            }
        }
        // Every slot returns Unit; all drawing happens through calls on the composer.
        return Unit
    }
}
