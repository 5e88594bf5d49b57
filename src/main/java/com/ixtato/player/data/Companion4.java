package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

/**
 * Returns the shared ScheduledRecordingSerializer.INSTANCE each time a serializer is requested.
 */
public final class Companion4 {
    public final KSerializer serializer() {
        return ScheduledRecordingSerializer.INSTANCE;
    }
}
