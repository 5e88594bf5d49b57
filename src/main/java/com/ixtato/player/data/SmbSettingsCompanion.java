/*
 * Returns the shared ViewerBackupSerializer instance from its one serializer() method.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class SmbSettingsCompanion {

    public final KSerializer serializer() {
        return ViewerBackupSerializer.INSTANCE;
    }
}
