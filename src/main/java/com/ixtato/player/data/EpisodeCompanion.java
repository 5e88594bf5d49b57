/*
 * serializer() always returns the shared ViewerSerializer instance.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class EpisodeCompanion {
    public final KSerializer serializer() {
        return ViewerSerializer.INSTANCE;
    }
}
