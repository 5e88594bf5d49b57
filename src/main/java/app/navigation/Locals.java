package app.navigation;

public abstract class Locals {
    /**
     * Both locals are built with identical arguments but are distinct objects, so providing one
     * never affects the other.
     */
    public static final L.l0_2 LOCAL_PRIMARY;
    public static final L.l0_2 LOCAL_SECONDARY;

    static {
        L.X_2 policy = L.X_2.h;
        LOCAL_PRIMARY = L.d_2.R(null, policy);
        LOCAL_SECONDARY = L.d_2.R(null, policy);
    }
}
