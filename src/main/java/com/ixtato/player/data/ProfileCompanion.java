/*
 * serializer() always returns the shared PlaylistSourceSerializer instance.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class ProfileCompanion {
    public final KSerializer serializer() {
        return PlaylistSourceSerializer.INSTANCE;
    }
}
