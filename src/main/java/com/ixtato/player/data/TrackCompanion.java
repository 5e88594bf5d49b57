/*
 * Returns the shared ProfileBackupSerializer instance from its one serializer() method.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class TrackCompanion {

    public final KSerializer serializer() {
        return ProfileBackupSerializer.INSTANCE;
    }
}
