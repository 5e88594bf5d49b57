/*
 * Composable callback that passes the captured action to I.j0_2.d together with one prebuilt T.a_2
 * chosen by $kind. Kind 0 uses ThemeComposables.composableF, 1 composableD, 2 composableB, and any
 * other kind PreviewComposables.composableB. Every other argument is null or false, and every case
 * passes 805306368 as the final integer.
 */
package app.player.ui2;

public final class ThemedContent implements B4.e_2 {
    public final int $kind;
    public final B4.a_2 content;

    public ThemedContent(B4.a_2 actionCallback, int i) {
        $kind = i;
        content = actionCallback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        L.r_2 composer = (L.r_2) obj;
        switch ($kind) {
            case 0:
                // With the low two bits equal to 2 and composer.D() true, only composer.S() runs
                // and the action is not passed on; e.g. 6 qualifies, 7 does not.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    T.a_2 composableLambda = ThemeComposables.composableF;
                    // The action goes first and the chosen wrapper tenth.
                    I.j0_2.d(content, null, false, null, null, null, null, null, null, composableLambda, composer, 805306368);
                }
                return o4.x_2.a;
            case 1:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    T.a_2 composableLambda2 = ThemeComposables.composableD;
                    I.j0_2.d(content, null, false, null, null, null, null, null, null, composableLambda2, composer, 805306368);
                }
                return o4.x_2.a;
            case 2:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    T.a_2 composableLambda3 = ThemeComposables.composableB;
                    I.j0_2.d(content, null, false, null, null, null, null, null, null, composableLambda3, composer, 805306368);
                }
                return o4.x_2.a;
            default:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    T.a_2 composableLambda4 = PreviewComposables.composableB;
                    I.j0_2.d(content, null, false, null, null, null, null, null, null, composableLambda4, composer, 805306368);
                }
                return o4.x_2.a;
        }
    }
}
