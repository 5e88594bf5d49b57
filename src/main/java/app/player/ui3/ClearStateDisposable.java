/*
 * Dispose hook for a Compose effect that sets PipState.listener to null when the effect is
 * disposed.
 */
package app.player.ui3;

import androidx.compose.runtime.DisposableEffectResult;
import app.navigation.PipState;
import kotlin.jvm.functions.Function1;

public final class ClearStateDisposable implements DisposableEffectResult {
    @Override
    public final void dispose() {
        Function1 listener = PipState.listener;
        PipState.listener = null;
    }
}
