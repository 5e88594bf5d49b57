/*
 * Holds three shared T.a_2 wrappers created once in the static initializer, each from a fixed
 * integer, a content object and false. composableB, built on TextButtonContent.INSTANCE_4, is what
 * ThemedContent's default kind passes on; composableC wraps ComposeLambdaHolder.previewD.
 */
package app.player.ui2;

public abstract class PreviewComposables {
    public static final T.a_2 composableA;
    public static final T.a_2 composableB;
    public static final T.a_2 composableC;

    static {
        TextButtonContent textButtonContent = TextButtonContent.INSTANCE_3;
        composableA = new T.a_2(-357838594, textButtonContent, false);
        TextButtonContent textButtonContent2 = TextButtonContent.INSTANCE_4;
        composableB = new T.a_2(503995008, textButtonContent2, false);
        ComposeLambdaHolder composeLambdaHolder = ComposeLambdaHolder.previewD;
        composableC = new T.a_2(-1858319712, composeLambdaHolder, false);
    }
}
