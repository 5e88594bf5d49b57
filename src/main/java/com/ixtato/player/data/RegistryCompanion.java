/*
 * Returns the shared DownloadItemSerializer instance from its one serializer() method.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class RegistryCompanion {

    public final KSerializer serializer() {
        return DownloadItemSerializer.INSTANCE;
    }
}
