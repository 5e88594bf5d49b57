/*
 * serializer() always returns the shared SmbConfigSerializer instance.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class ShowCompanion {
    public final KSerializer serializer() {
        return SmbConfigSerializer.INSTANCE;
    }
}
