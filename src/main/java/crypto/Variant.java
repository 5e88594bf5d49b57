/*
 * Six shared instances with no fields; they differ only by identity, so == and the inherited
 * equals give the same result.
 */
package crypto;

public final class Variant {
    public static final Variant variant1 = new Variant();
    public static final Variant variant2 = new Variant();
    public static final Variant variant3 = new Variant();
    public static final Variant variant4 = new Variant();
    public static final Variant variant5 = new Variant();
    public static final Variant variant6 = new Variant();
}
