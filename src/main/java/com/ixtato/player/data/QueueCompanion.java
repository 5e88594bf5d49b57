/*
 * Returns the shared RecordingSerializer instance from its one serializer() method.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class QueueCompanion {

    public final KSerializer serializer() {
        return RecordingSerializer.INSTANCE;
    }
}
