/*
 * Builds nine ComposableLambda singletons once, when the class is first initialized. Each wraps an
 * existing composable function from ScreenContent2 (two-argument) or ButtonContent
 * (three-argument) through composableLambdaInstance, with tracked set to false. The fields are
 * final, so every caller shares the same instances.
 */
package app.navigation;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public abstract class ComposableCache {
    public static final ComposableLambda LOGIN_LAMBDA;
    public static final ComposableLambda LOGIN_CODE_LAMBDA;
    public static final ComposableLambda SETTINGS_ITEM_LAMBDA;
    public static final ComposableLambda SETTINGS_GROUP_LAMBDA;
    public static final ComposableLambda PLAYER_SETTINGS_LAMBDA;
    public static final ComposableLambda PLAYER_INFO_LAMBDA;
    public static final ComposableLambda DETAILS_PANE_LAMBDA;
    public static final ComposableLambda SUBTITLE_PANE_LAMBDA;
    public static final ComposableLambda AUDIO_PANE_LAMBDA;

    static {
        // ScreenContent2 and ButtonContent.INSTANCE are read here, so they must be initialized by
        // the time this class is. var0 and var1 are reused for each pair.
        Function2 var0 = ScreenContent2.PLAYER_SCREEN;
        // The int key identifies the lambda's group to the Compose runtime. Each key here is
        // distinct, and changing one changes that identity.
        LOGIN_LAMBDA = ComposableLambdaKt.composableLambdaInstance(-306398787, false, var0);
        var0 = ScreenContent2.SETTINGS_SCREEN;
        LOGIN_CODE_LAMBDA = ComposableLambdaKt.composableLambdaInstance(455332363, false, var0);
        Function3 var1 = ButtonContent.INSTANCE.getTEXT_BUTTON();
        SETTINGS_ITEM_LAMBDA = ComposableLambdaKt.composableLambdaInstance(1212363327, false, var1);
        var1 = ButtonContent.INSTANCE.getTEXT_BUTTON_ALT();
        SETTINGS_GROUP_LAMBDA = ComposableLambdaKt.composableLambdaInstance(667490753, false, var1);
        var0 = ScreenContent2.SUBTITLE_SCREEN;
        PLAYER_SETTINGS_LAMBDA = ComposableLambdaKt.composableLambdaInstance(1526219140, false, var0);
        var0 = ScreenContent2.AUDIO_SCREEN;
        PLAYER_INFO_LAMBDA = ComposableLambdaKt.composableLambdaInstance(981346566, false, var0);
        var0 = ScreenContent2.INFO_SCREEN;
        DETAILS_PANE_LAMBDA = ComposableLambdaKt.composableLambdaInstance(708910279, false, var0);
        var1 = ButtonContent.INSTANCE.getOUTLINED_BUTTON();
        SUBTITLE_PANE_LAMBDA = ComposableLambdaKt.composableLambdaInstance(-1010806543, false, var1);
        var1 = ButtonContent.INSTANCE.getOUTLINED_BUTTON_ALT();
        AUDIO_PANE_LAMBDA = ComposableLambdaKt.composableLambdaInstance(1621513827, false, var1);
    }
}
