/*
 * Returns the shared HeroDetailsSerializer instance as this type's serializer.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class Companion2 {
    public final KSerializer serializer() {
        return HeroDetailsSerializer.INSTANCE;
    }
}
