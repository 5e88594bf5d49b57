/*
 * Composable callback that shows one captured string through I.x0_2.b, with the remaining
 * arguments fixed by $kind. Kinds 0 and 1 are identical: they pass 2 and 1 in two positions and
 * 3120 and 120830 as trailing values. Any other kind passes zeros there and 131070. An integer
 * whose low two bits equal 2, with composer.D() true, leads to composer.S() instead of the call.
 */
package app.player.ui2;

public final class TextContent implements B4.e_2 {
    public final int $kind;
    public final String text;

    public TextContent(String str, int i) {
        $kind = i;
        text = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = $kind;
        L.r_2 composer = (L.r_2) obj;
        String str = text;
        switch (i) {
            case 0:
                // Example: argument 2 or 6 gives 2 in the low bits and may take this branch; 3
                // never does.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    I.x0_2.b(str, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, composer, 0, 3120, 120830);
                }
                return o4.x_2.a;
            case 1:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    I.x0_2.b(str, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, composer, 0, 3120, 120830);
                }
                return o4.x_2.a;
            default:
                if ((((Number) obj2).intValue() & 3) == 2 && composer.D()) {
                    composer.S();
                } else {
                    I.x0_2.b(str, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                }
                return o4.x_2.a;
        }
    }
}
