/*
 * Two-argument callbacks taking a composer and an integer, with one shared instance per kind.
 * Kinds 0 to 2 emit nothing of their own: they only test the integer and may call composer.S().
 * The default kind, held by previewD, makes the same test and otherwise passes the
 * settings_defaults string, resolved through e3.a_2.V, to I.x0_2.b.
 */
package app.player.ui2;

import com.ixtato.player.R;

public final class ComposeLambdaHolder implements B4.e_2 {
    /**
     * ThemeComposables wraps previewA to previewC and PreviewComposables wraps previewD.
     */
    public static final ComposeLambdaHolder previewA = new ComposeLambdaHolder(0);
    public static final ComposeLambdaHolder previewB = new ComposeLambdaHolder(1);
    public static final ComposeLambdaHolder previewC = new ComposeLambdaHolder(2);
    public static final ComposeLambdaHolder previewD = new ComposeLambdaHolder(3);
    public final int $kind;

    public ComposeLambdaHolder(int i) {
        $kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        L.r_2 composer = (L.r_2) obj;
        switch ($kind) {
            case 0:
                // Only the low two bits are tested. An argument of 6 gives 2, so S() is called if
                // D() is also true; 7 gives 3, so the branch is not taken.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                }
                return o4.x_2.a;
            case 1:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                }
                return o4.x_2.a;
            case 2:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                }
                return o4.x_2.a;
            default:
                // Unlike kinds 0 to 2, this kind produces output whenever the test fails.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    I.x0_2.b(e3.a_2.V(R.string.settings_defaults, composer), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return o4.x_2.a;
        }
    }
}
