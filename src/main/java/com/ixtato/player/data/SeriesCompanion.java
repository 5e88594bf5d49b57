/*
 * serializer() always returns the shared GroupOverrideSerializer instance.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class SeriesCompanion {
    public final KSerializer serializer() {
        return GroupOverrideSerializer.INSTANCE;
    }
}
