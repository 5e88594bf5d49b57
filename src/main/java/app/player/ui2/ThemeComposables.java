/*
 * Builds six shared T.a_2 wrappers once, each from a fixed integer, a content object and false.
 * They alternate ComposeLambdaHolder.previewA to previewC with TextButtonContent.INSTANCE_0 to
 * INSTANCE_2. ThemedContent passes composableF, D and B to I.j0_2.d for its kinds 0, 1 and 2.
 */
package app.player.ui2;

public abstract class ThemeComposables {
    public static final T.a_2 composableA;
    public static final T.a_2 composableB;
    public static final T.a_2 composableC;
    public static final T.a_2 composableD;
    public static final T.a_2 composableE;
    public static final T.a_2 composableF;

    static {
        ComposeLambdaHolder composeLambdaHolder = ComposeLambdaHolder.previewA;
        composableA = new T.a_2(573726727, composeLambdaHolder, false);
        TextButtonContent textButtonContent = TextButtonContent.INSTANCE_0;
        composableB = new T.a_2(1014535528, textButtonContent, false);
        ComposeLambdaHolder composeLambdaHolder2 = ComposeLambdaHolder.previewB;
        composableC = new T.a_2(-660107194, composeLambdaHolder2, false);
        TextButtonContent textButtonContent2 = TextButtonContent.INSTANCE_1;
        composableD = new T.a_2(1929485445, textButtonContent2, false);
        ComposeLambdaHolder composeLambdaHolder3 = ComposeLambdaHolder.previewC;
        composableE = new T.a_2(-834553341, composeLambdaHolder3, false);
        TextButtonContent textButtonContent3 = TextButtonContent.INSTANCE_2;
        composableF = new T.a_2(-1396510172, textButtonContent3, false);
    }
}
