package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

/**
 * Returns the shared HomeItemSerializer instance from its one serializer() method.
 */
public final class ProgramCompanion {

    public final KSerializer serializer() {
        return HomeItemSerializer.INSTANCE;
    }
}
