package app.navigation;

/**
 * Lambda holders built once at class load. Each one wraps a ScreenContent2 or ButtonContent
 * singleton under a fixed integer key.
 */
public abstract class ComposableCache {
    public static final T.a_2 LOGIN_LAMBDA;
    public static final T.a_2 LOGIN_CODE_LAMBDA;
    public static final T.a_2 SETTINGS_ITEM_LAMBDA;
    public static final T.a_2 SETTINGS_GROUP_LAMBDA;
    public static final T.a_2 PLAYER_SETTINGS_LAMBDA;
    public static final T.a_2 PLAYER_INFO_LAMBDA;
    public static final T.a_2 DETAILS_PANE_LAMBDA;
    public static final T.a_2 SUBTITLE_PANE_LAMBDA;
    public static final T.a_2 AUDIO_PANE_LAMBDA;

    static {
        // Go by the wrapped instance rather than the field name. LOGIN_LAMBDA wraps PLAYER_SCREEN
        // (mode 0), and LOGIN_CODE_LAMBDA wraps SETTINGS_SCREEN (mode 1).
        ScreenContent2 var0 = ScreenContent2.PLAYER_SCREEN;
        // SETTINGS_SCREEN reads LOGIN_LAMBDA while rendering, which triggers this class's
        // initialization if it has not happened yet.
        LOGIN_LAMBDA = new T.a_2(-306398787, var0, false);
        var0 = ScreenContent2.SETTINGS_SCREEN;
        LOGIN_CODE_LAMBDA = new T.a_2(455332363, var0, false);
        ButtonContent var1 = ButtonContent.TEXT_BUTTON;
        SETTINGS_ITEM_LAMBDA = new T.a_2(1212363327, var1, false);
        var1 = ButtonContent.TEXT_BUTTON_ALT;
        SETTINGS_GROUP_LAMBDA = new T.a_2(667490753, var1, false);
        var0 = ScreenContent2.SUBTITLE_SCREEN;
        PLAYER_SETTINGS_LAMBDA = new T.a_2(1526219140, var0, false);
        var0 = ScreenContent2.AUDIO_SCREEN;
        PLAYER_INFO_LAMBDA = new T.a_2(981346566, var0, false);
        var0 = ScreenContent2.INFO_SCREEN;
        DETAILS_PANE_LAMBDA = new T.a_2(708910279, var0, false);
        var1 = ButtonContent.OUTLINED_BUTTON;
        SUBTITLE_PANE_LAMBDA = new T.a_2(-1010806543, var1, false);
        var1 = ButtonContent.OUTLINED_BUTTON_ALT;
        AUDIO_PANE_LAMBDA = new T.a_2(1621513827, var1, false);
    }
}
