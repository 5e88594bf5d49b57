/*
 * Packages one composable call and its arguments so it can run later as a two-argument
 * SuspendAction whose first argument is the Composer. Five Object slots hold the arguments. kind
 * decides which target invoke calls and how each slot is cast, so the same slot holds different
 * types for different kinds. Four constructors fix kind to 3, 1, 5 and 4. The constructor taking a
 * CategoryItem takes kind from its caller and is the only route to kinds 0 and 2.
 */
package app.home;

import android.content.Context;

import java.util.List;
import java.util.Set;

import app.input.NavigationScreens;
import app.player.ui3.PlayerMenus;
import app.rx.Modifier;
import app.ui3.ChipButtons;
import base.CategoryItem;
import base.Unit;
import callback.ActionCallback;
import callback.Consumer;
import callback.ItemContent;
import callback.SuspendAction;
import com.ixtato.player.data.AppSettings3;
import completion.CompletionCallback;
import composable.ComposableContent;
import compose.Composer;
import compose.ComposerUtils;
import panels.AppContextHelper;
import widgets.ButtonComposable;

public final class ComposableLambda implements SuspendAction {
    /**
     * Must match the constructor that filled the slots: invoke casts by kind, so a kind paired
     * with slots of other types fails with ClassCastException when invoked.
     */
    public final int kind;
    public final Object action;
    public final Object block;
    public final Object data;
    public final Object state;
    public final Object callback;
    /**
     * Stored unchanged; every branch sets its lowest bit before passing it through
     * ComposerUtils.updateChangedFlags, so changedFlags 6 is handed on as updateChangedFlags(7).
     */
    public final int changedFlags;

    /**
     * Kind 3: state is passed uncast to dialogFrame, the only slot in any branch that keeps its
     * Object type.
     */
    public ComposableLambda(ActionCallback action, ActionCallback block, CompletionCallback data, Object state, ComposableContent callback, int changedFlags) {
        this.kind = 3;
        this.action = action;
        this.block = block;
        this.data = data;
        this.state = state;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    /**
     * Kind 1: block holds the Consumer and data and state hold the two SuspendActions, in the
     * order showNavigation expects.
     */
    public ComposableLambda(Consumer block, SuspendAction data, SuspendAction state, ActionCallback action, ActionCallback callback, int changedFlags) {
        this.kind = 1;
        this.block = block;
        this.data = data;
        this.state = state;
        this.action = action;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    /**
     * Kind 5: data holds the ChipButtons whose labeledButton is called, and block holds its label.
     */
    public ComposableLambda(ChipButtons data, String block, CompletionCallback state, Modifier callback, ActionCallback action, int changedFlags) {
        this.kind = 5;
        this.data = data;
        this.block = block;
        this.state = state;
        this.callback = callback;
        this.action = action;
        this.changedFlags = changedFlags;
    }

    /**
     * The CategoryItem given here is later cast to ActionCallback for kind 0 and to Consumer for
     * kind 2; a caller-supplied kind above 4 or below 0 falls through to the ChipButtons branch.
     */
    public ComposableLambda(String block, Object data, Object state, Object callback, CategoryItem action, int changedFlags, int kind) {
        this.kind = kind;
        this.block = block;
        this.data = data;
        this.state = state;
        this.callback = callback;
        this.action = action;
        this.changedFlags = changedFlags;
    }

    /**
     * Kind 4: settingsPanel receives block and data as two strings in that order, followed by
     * action, state and callback.
     */
    public ComposableLambda(String block, String data, ActionCallback action, AppSettings3 state, ActionCallback callback, int changedFlags) {
        this.kind = 4;
        this.block = block;
        this.data = data;
        this.action = action;
        this.state = state;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The Composer argument is cast in each branch, and the flags come from the stored
        // changedFlags, not from the changed argument.
        switch (this.kind) {
            case 0: {
                ButtonComposable.buttonRow((String) this.block, (Context) this.data, (Set) this.state, (ItemContent) this.callback, (ActionCallback) this.action, (Composer) composer, ComposerUtils.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                NavigationScreens.showNavigation((Consumer) this.block, (SuspendAction) this.data, (SuspendAction) this.state, (ActionCallback) this.action, (ActionCallback) this.callback, (Composer) composer, ComposerUtils.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 2: {
                // Kind 2: state is cast to Number, so any boxed numeric type is accepted for
                // choiceDialog.
                PlayerMenus.choiceDialog((String) this.block, (List) this.data, (Number) this.state, (CompletionCallback) this.callback, (Consumer) this.action, (Composer) composer, ComposerUtils.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 3: {
                PlayerMenus.dialogFrame((ActionCallback) this.action, (ActionCallback) this.block, (CompletionCallback) this.data, this.state, (ComposableContent) this.callback, (Composer) composer, ComposerUtils.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            case 4: {
                AppContextHelper.settingsPanel((String) this.block, (String) this.data, (ActionCallback) this.action, (AppSettings3) this.state, (ActionCallback) this.callback, (Composer) composer, ComposerUtils.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
            // Kind 5 and any kind without a case of its own end here, which needs data to be a
            // ChipButtons.
            default: {
                ((ChipButtons) this.data).labeledButton((String) this.block, (CompletionCallback) this.state, (Modifier) this.callback, (ActionCallback) this.action, (Composer) composer, ComposerUtils.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
