/*
 * Two independent app-wide String states, both starting at null.
 */
package app.navigation;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotMutationPolicy;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class Locals {
    public static final MutableState<String> LOCAL_PRIMARY;
    public static final MutableState<String> LOCAL_SECONDARY;

    static {
        // One structural-equality policy serves both, so setting a value equal by equals() to the
        // current one is not counted as a change.
        SnapshotMutationPolicy<String> policy = SnapshotStateKt.structuralEqualityPolicy();
        LOCAL_PRIMARY = SnapshotStateKt.mutableStateOf(null, policy);
        LOCAL_SECONDARY = SnapshotStateKt.mutableStateOf(null, policy);
    }
}
