package app.navigation;

public abstract class DefaultLocal {
    /**
     * This is a separate instance from the fields in Locals, even though it is built with the same
     * arguments.
     */
    public static final L.l0_2 DEFAULT_LOCAL = L.d_2.R(null, L.X_2.h);
}
