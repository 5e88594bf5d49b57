/*
 * Holds one app-wide nullable String state that starts at null, where writing an equal string
 * triggers no recomposition.
 */
package app.navigation;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

public abstract class DefaultLocal {
    public static final MutableState<String> DEFAULT_LOCAL = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
}
