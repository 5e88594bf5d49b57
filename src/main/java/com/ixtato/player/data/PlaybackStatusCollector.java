/*
 * Hands each emitted BrandConfig to AppSettings2.applyBrandConfig and returns Unit at once, so
 * emit never suspends.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class PlaybackStatusCollector implements FlowCollector {
    public static final PlaybackStatusCollector INSTANCE = new PlaybackStatusCollector();

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        // A non-BrandConfig element fails this cast.
        AppSettings2.applyBrandConfig((BrandConfig) obj);
        return Unit.INSTANCE;
    }
}
