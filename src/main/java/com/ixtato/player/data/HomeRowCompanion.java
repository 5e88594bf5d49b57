/*
 * serializer() returns the shared HomeRowSerializer2.INSTANCE for kotlinx.serialization.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class HomeRowCompanion {
  public final KSerializer serializer() {
    return HomeRowSerializer2.INSTANCE;
  }
}
