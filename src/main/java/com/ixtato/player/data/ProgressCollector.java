/*
 * Copies each emitted Viewer's id and kids flag into AppSettings2 through static setters, then
 * returns Unit without suspending.
 */
package com.ixtato.player.data;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class ProgressCollector implements FlowCollector {
    public static final ProgressCollector INSTANCE = new ProgressCollector();

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        // Any element that is not a Viewer fails this cast.
        Viewer viewer = (Viewer) obj;
        String id = viewer.getId();
        AppSettings2.setActiveViewerId(id);
        AppSettings2.setKidsMode(viewer.isKids());
        return Unit.INSTANCE;
    }
}
