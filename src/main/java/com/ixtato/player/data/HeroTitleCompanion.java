/*
 * serializer() hands out the shared HeroTitleSerializer.INSTANCE for kotlinx.serialization.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class HeroTitleCompanion {
  public final KSerializer serializer() {
    return HeroTitleSerializer.INSTANCE;
  }
}
