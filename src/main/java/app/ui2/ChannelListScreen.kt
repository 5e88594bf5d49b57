/*
 * Draws a full-screen dark box holding a centered column: a title that depends on edit mode, a
 * horizontally scrolling row with one selectable item per viewer in channels followed by an add
 * button, and an edit/done toggle. After the column, inside the same box, it can show up to three
 * dialogs, each driven by a shared MutableState: showEmptyAction opens the new-viewer dialog,
 * selectedChannel opens the edit dialog, and focusedChannel opens the confirmation dialog. Every
 * click handler is an action object kept in a remembered slot and rebuilt only when the inputs it
 * checks change. Layout nodes open and close in strict nesting order: box, column, row, then the
 * button box.
 */
package app.ui2

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.LocalTypography
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.actions.StateAction
import app.back.BackAction
import app.components.ActionButtonRow
import app.components.ConfirmDialog
import app.components.SelectableItem
import app.components.ViewerEditDialog
import app.components.horizontalFadingEdge
import app.dialogs.ViewerAction
import app.dialogs.ViewerStateAction
import app.modifiers.focusHighlight
import app.viewers.ViewerClickAction
import com.ixtato.player.R
import com.ixtato.player.data.Viewer
import com.ixtato.player.data.ViewerRepository

/**
 * Composable body packaged as a function object taking the composer and change flags; the
 * MutableState fields are read here to pick text and dialogs, and are also handed to the action
 * objects.
 */
class ChannelListScreen(val onDismiss: () -> Unit, val selectedChannel: MutableState<Viewer?>, val showEmptyAction: MutableState<Boolean>, val focusedChannel: MutableState<Viewer?>, val isEditMode: MutableState<Boolean>, val context: Context, val channels: MutableState<List<Viewer>>, val focusRequester: FocusRequester, val currentChannelId: MutableState<String>, val title: String) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // The body runs unless the low two bits of changed equal 2 while the composer is skipping;
        // in that case the else branch keeps the previous output.
        if ((changed and 3) != 2 || !composer.skipping) {
          composer.startReplaceableGroup(452447286)
          val dismissChanged = composer.changed(onDismiss)
          // Reads the current slot; the handler is rebuilt when onDismiss changed or the slot is
          // still empty on first composition, otherwise the same instance is reused.
          var backAction = composer.rememberedValue()
          if (dismissChanged || backAction == Composer.Empty) {
            backAction = BackAction(onDismiss, selectedChannel, showEmptyAction, focusedChannel, isEditMode)
            composer.updateRememberedValue(backAction)
          }
          composer.endReplaceableGroup()
          // The cast relies on this slot holding the BackAction stored just above.
          BackHandler(false, backAction as () -> Unit, composer, 0, 1)
          // Plain Modifier used as the base for the column, title, row, items and button, so none
          // of them inherit the box's fill or background.
          val modifier = Modifier

          // Full-screen box with the dark background
          val boxModifier = Modifier.fillMaxSize().background(Color(0xFF0F1B2D), RectangleShape)
          // Centers the single column child; the false argument leaves min constraints
          // unpropagated to children.
          val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
          val boxHash = composer.compoundKeyHash
          val boxLocals = composer.currentCompositionLocalMap
          val boxMaterialized = materializeModifier(composer, boxModifier)
          val nodeFactory = ComposeUiNode.Constructor
          // Checked once and reused for all four nodes; invalidApplier throws when the composer's
          // applier is not an Applier.
          val hasApplier = composer.applier is Applier<*>
          if (!hasApplier) {
            invalidApplier()
          }
          composer.startReusableNode()
          // A new layout node is created only while inserting; on recomposition the node already
          // at this position is reused and the setters below update it.
          if (composer.inserting) {
            composer.createNode(nodeFactory)
          } else {
            composer.useNode()
          }
          val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
          // Updater.set writes to the node only when inserting or when the value differs from the
          // one stored last time.
          Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
          val setLocals = ComposeUiNode.SetResolvedCompositionLocals
          Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
          val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
          // The key hash has its own remembered slot, so it is pushed to the node only on insert
          // or when the group's position key changed.
          if (composer.inserting || composer.rememberedValue() != boxHash) {
            composer.updateRememberedValue(boxHash)
            composer.apply(boxHash, setCompositeKeyHash)
          }
          val setModifier = ComposeUiNode.SetModifier
          Updater<ComposeUiNode>(composer).set(boxMaterialized, setModifier)

          // Centered column: title, viewer row and edit button
          val columnPolicy = columnMeasurePolicy(Arrangement.Top, Alignment.CenterHorizontally, composer, 48)
          val columnHash = composer.compoundKeyHash
          val columnLocals = composer.currentCompositionLocalMap
          val columnMaterialized = materializeModifier(composer, modifier)
          if (!hasApplier) {
            invalidApplier()
          }
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(nodeFactory)
          } else {
            composer.useNode()
          }
          Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
          Updater<ComposeUiNode>(composer).set(columnLocals, setLocals)
          if (composer.inserting || composer.rememberedValue() != columnHash) {
            composer.updateRememberedValue(columnHash)
            composer.apply(columnHash, setCompositeKeyHash)
          }
          Updater<ComposeUiNode>(composer).set(columnMaterialized, setModifier)
          // Reading isEditMode.value here makes this scope recompose whenever edit mode flips, so
          // the title switches between its two strings.
          val titleText = context.getString(if (isEditMode.value) 2131559064 else 2131559067)
          val titleColor = Color.White
          val titleStyle = composer.consume(LocalTypography).e
          val titleWeight = FontWeight.Bold
          // Bold white title with 28dp below it, separating it from the viewer row.
          Text(titleText, modifier.padding(bottom = 28.dp), titleColor, 0L, null, titleWeight, null, 0L, null, null, 0L, 0, false, 0, 0, null, titleStyle, composer, 197040, 0, 65496)

          // Horizontally scrolling row of viewers
          val scrollState = rememberScrollState(0, composer, 0, 1)
          // The fading edge and the scroll modifier receive the same scrollState.
          val scrollModifier = horizontalFadingEdge(modifier, scrollState).horizontalScroll(scrollState)
          // 24 serves both as the side inset and as the gap between items.
          val spacing = 24
          // Padding applied after horizontalScroll sits inside the scrolled content, so the 24dp
          // inset moves with the items.
          val rowModifier = scrollModifier.padding(horizontal = spacing.dp)
          val rowPolicy = rowMeasurePolicy(Arrangement.spacedBy(spacing.dp), Alignment.CenterVertically, composer, 6)
          val rowHash = composer.compoundKeyHash
          val rowLocals = composer.currentCompositionLocalMap
          val rowMaterialized = materializeModifier(composer, rowModifier)
          if (!hasApplier) {
            invalidApplier()
          }
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(nodeFactory)
          } else {
            composer.useNode()
          }
          Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
          Updater<ComposeUiNode>(composer).set(rowLocals, setLocals)
          if (composer.inserting || composer.rememberedValue() != rowHash) {
            composer.updateRememberedValue(rowHash)
            composer.apply(rowHash, setCompositeKeyHash)
          }
          Updater<ComposeUiNode>(composer).set(rowMaterialized, setModifier)
          // Wrapping the loop in its own group lets the item count change between compositions
          // without shifting the slots that follow.
          composer.startReplaceableGroup(-247901362)
          var index = 0
          for (viewer in channels.value) {
            // A viewer with a blank id is labelled with the new-channel string instead of its
            // name.
            val name = if (viewer.id.isBlank()) context.getString(R.string.channel_new) else viewer.name
            val color = Color(viewer.color)
            val locked = viewer.isLocked
            // Marked selected only when its id equals currentChannelId; with no match, no item is
            // selected.
            val selected = viewer.id == currentChannelId.value
            // The first item takes the initial focus
            val itemModifier = if (index == 0) modifier.focusRequester(focusRequester) else modifier
            composer.startReplaceableGroup(-349768470)
            // The non-short-circuit or makes every changed() call run, so each of the five
            // compares and stores its own slot; if any differs the click action is rebuilt.
            val clickChanged = composer.changed(viewer) or composer.changed(currentChannelId) or composer.changed(onDismiss) or composer.changed(channels) or composer.changed(title)
            var clickAction = composer.rememberedValue()
            if (clickChanged || clickAction == Composer.Empty) {
              clickAction = ViewerClickAction(viewer, isEditMode, selectedChannel, onDismiss, title, currentChannelId, channels, focusedChannel)
              composer.updateRememberedValue(clickAction)
            }
            composer.endReplaceableGroup()
            // Each item receives its own remembered ViewerClickAction, cast back to a plain
            // callback.
            SelectableItem(name, color, locked, selected, itemModifier, clickAction as () -> Unit, composer, 0)
            index = index + 1
          }
          composer.endReplaceableGroup()
          val addLabel = context.getString(2131559060)
          composer.startReplaceableGroup(-247885937)
          var addAction = composer.rememberedValue()
          // No keys are checked, so this action is built once and reused for as long as this group
          // stays in the composition.
          if (addAction == Composer.Empty) {
            addAction = StateAction(showEmptyAction, 9)
            composer.updateRememberedValue(addAction)
          }
          composer.endReplaceableGroup()
          // Emitted inside the row after every viewer item, so the add button scrolls as the row's
          // last entry.
          ActionButtonRow(addLabel, addAction as () -> Unit, composer, 48)
          // Closes the row node; the toggle that follows is a child of the column.
          composer.endNode()

          // Edit / done toggle button
          val highlightModifier = focusHighlight(10, composer, modifier.padding(top = 32.dp))
          composer.startReplaceableGroup(1686889651)
          var toggleAction = composer.rememberedValue()
          if (toggleAction == Composer.Empty) {
            toggleAction = StateAction(isEditMode, 10)
            composer.updateRememberedValue(toggleAction)
          }
          composer.endReplaceableGroup()
          // Padding comes after clickable, so the 20dp by 10dp inset is part of the click target.
          val buttonModifier = highlightModifier.clickable(onClick = toggleAction as () -> Unit).padding(horizontal = 20.dp, vertical = 10.dp)
          val buttonPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
          val buttonHash = composer.compoundKeyHash
          val buttonLocals = composer.currentCompositionLocalMap
          val buttonMaterialized = materializeModifier(composer, buttonModifier)
          val buttonFactory = ComposeUiNode.Constructor
          if (!hasApplier) {
            invalidApplier()
          }
          composer.startReusableNode()
          if (composer.inserting) {
            composer.createNode(buttonFactory)
          } else {
            composer.useNode()
          }
          Updater<ComposeUiNode>(composer).set(buttonPolicy, ComposeUiNode.SetMeasurePolicy)
          Updater<ComposeUiNode>(composer).set(buttonLocals, ComposeUiNode.SetResolvedCompositionLocals)
          val setButtonHash = ComposeUiNode.SetCompositeKeyHash
          if (composer.inserting || composer.rememberedValue() != buttonHash) {
            composer.updateRememberedValue(buttonHash)
            composer.apply(buttonHash, setButtonHash)
          }
          Updater<ComposeUiNode>(composer).set(buttonMaterialized, ComposeUiNode.SetModifier)
          // Label switches between done and edit with isEditMode, matching the title's switch.
          val editText = context.getString(if (isEditMode.value) R.string.done else R.string.edit)
          Text(editText, null, Color.White, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer.consume(LocalTypography).h, composer, 384, 0, 65530)
          // Closes the button box, then the column; the dialogs below are children of the outer
          // box.
          composer.endNode()
          composer.endNode()

          // Dialog for adding a new viewer
          composer.startReplaceableGroup(667435867)
          // Each optional dialog sits in its own group, so showing or hiding it does not disturb
          // slots after it.
          if (showEmptyAction.value) {
            // Colors are cycled by the current viewer count, for example 10 viewers and a palette
            // of 8 give index 2; the palette must be non-empty or the modulo throws
            // ArithmeticException.
            val newColor = ViewerRepository.palette[channels.value.size % ViewerRepository.palette.size]
            composer.startReplaceableGroup(667438855)
            var saveNewAction = composer.rememberedValue()
            if (saveNewAction == Composer.Empty) {
              saveNewAction = NewViewerSaveAction(showEmptyAction)
              composer.updateRememberedValue(saveNewAction)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(667443058)
            var closeNewAction = composer.rememberedValue()
            if (closeNewAction == Composer.Empty) {
              closeNewAction = StateAction(showEmptyAction, 11)
              composer.updateRememberedValue(closeNewAction)
            }
            composer.endReplaceableGroup()
            // Passing null as the viewer opens the dialog for a new entry, with no delete
            // callback.
            ViewerEditDialog(null, newColor, saveNewAction as (Viewer) -> Unit, null, closeNewAction as () -> Unit, composer, 28038)
          }
          composer.endReplaceableGroup()

          // Dialog for editing the selected viewer
          val editing = selectedChannel.value
          composer.startReplaceableGroup(667444535)
          if (editing != null) {
            val editColor = editing.color
            composer.startReplaceableGroup(1686908239)
            // Save and delete actions are rebuilt when the edited viewer changes, so they never
            // capture a previous selection.
            val saveChanged = composer.changed(editing)
            var saveAction = composer.rememberedValue()
            if (saveChanged || saveAction == Composer.Empty) {
              saveAction = ViewerSaveAction(editing, selectedChannel)
              composer.updateRememberedValue(saveAction)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(1686912711)
            val deleteChanged = composer.changed(editing)
            var deleteAction = composer.rememberedValue()
            if (deleteChanged || deleteAction == Composer.Empty) {
              deleteAction = ViewerStateAction(editing, 8, selectedChannel)
              composer.updateRememberedValue(deleteAction)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(1686915409)
            var closeAction = composer.rememberedValue()
            if (closeAction == Composer.Empty) {
              // The close action only references selectedChannel, so it needs no keys and is built
              // once.
              closeAction = StateAction(selectedChannel, 12)
              composer.updateRememberedValue(closeAction)
            }
            composer.endReplaceableGroup()
            ViewerEditDialog(editing, editColor, saveAction as (Viewer) -> Unit, deleteAction as () -> Unit, closeAction as () -> Unit, composer, 24576)
          }
          composer.endReplaceableGroup()

          // Confirmation dialog for the pending viewer
          val pending = focusedChannel.value
          composer.startReplaceableGroup(667454825)
          if (pending != null) {
            composer.startReplaceableGroup(1686918205)
            // Rebuilt when onDismiss or the pending viewer changes; the cancel action below only
            // references focusedChannel and is built once.
            val confirmChanged = composer.changed(onDismiss) or composer.changed(pending)
            var confirmAction = composer.rememberedValue()
            if (confirmChanged || confirmAction == Composer.Empty) {
              confirmAction = ViewerAction(pending, focusedChannel, onDismiss, 10)
              composer.updateRememberedValue(confirmAction)
            }
            composer.endReplaceableGroup()
            composer.startReplaceableGroup(1686919600)
            var cancelAction = composer.rememberedValue()
            if (cancelAction == Composer.Empty) {
              cancelAction = StateAction(focusedChannel, 8)
              composer.updateRememberedValue(cancelAction)
            }
            composer.endReplaceableGroup()
            // The screen's title is passed to the confirmation dialog.
            ConfirmDialog(title, confirmAction as () -> Unit, cancelAction as () -> Unit, composer, 384)
          }
          composer.endReplaceableGroup()
          // Closes the outer box opened first, matching the single startReusableNode at the top.
          composer.endNode()
        } else {
          composer.skipToGroupEnd()
        }
    }

}
