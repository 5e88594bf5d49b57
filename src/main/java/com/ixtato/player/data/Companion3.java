/*
 * Returns the shared HomeRowSerializer instance as this type's serializer.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class Companion3 {
    public final KSerializer serializer() {
        return HomeRowSerializer.INSTANCE;
    }
}
