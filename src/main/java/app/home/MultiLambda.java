/*
 * Defers one of eight two-argument composables, chosen by kind, until it is invoked with a
 * Composer. Two untyped slots, value and callback, carry the arguments. Each branch casts them to
 * the types its target needs, so the same slot can be a String for one kind and a callback for
 * another. Which constructor runs decides which argument lands in which slot.
 */
package app.home;

import app.licence.LicenceScreens;
import app.rx.Modifier;
import app.ui3.ChipButtons;
import base.Unit;
import callback.ActionCallback;
import callback.Consumer;
import callback.SuspendAction;
import com.ixtato.player.licence.LicenceVerdict;
import composable.ComposableContent;
import compose.Composer;
import compose.ComposerUtils;
import graphics.ColorKt;
import panels.AppContextHelper;
import theme.ThemeColors;
import widgets.ButtonComposable;

public final class MultiLambda implements SuspendAction {
    public final int kind;
    public final Object value;
    public final Object callback;
    public final int flags;

    /**
     * Java picks this constructor when the second argument is statically an ActionCallback; a call
     * with two Strings or plain Objects picks the other constructor, which puts the first argument
     * in callback.
     */
    public MultiLambda(Object value, ActionCallback callback, int flags, int kind) {
        this.kind = kind;
        this.value = value;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int kind = this.kind;
        Composer c = (Composer) composer;
        // A kind whose casts do not match the stored slot types fails with ClassCastException at
        // invoke time.
        switch(kind) {
            case 0:
                ButtonComposable.wrappedButton(((ActionCallback)this.callback), ((ComposableContent)this.value), c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                LicenceScreens.showLicenceVerdict(((LicenceVerdict)this.value), ((ActionCallback)this.callback), c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 2:
                // Kind 2 reads callback as the first String and value as the second, the order the
                // second constructor fills them.
                AppContextHelper.namedField(((String)this.callback), ((String)this.value), c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 3:
                AppContextHelper.choiceRow(((Consumer)this.callback), ((Consumer)this.value), c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 4:
                AppContextHelper.actionText(((String)this.callback), ((SuspendAction)this.value), c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 5:
                AppContextHelper.actionBox(((ActionCallback)this.callback), ((Modifier)this.value), c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 6:
                ((ChipButtons)this.value).theaterButton(((ActionCallback)this.callback), c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            // Kind 7 and any other value without a case apply the theme, with callback cast to
            // ColorKt.
            default:
                ThemeColors.applyTheme(((ColorKt)this.callback), ((ComposableContent)this.value), c, ComposerUtils.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }

    // Unlike the other constructor, the first argument here is the callback slot.
    public MultiLambda(Object callback, Object value, int flags, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.value = value;
        this.flags = flags;
    }
}
