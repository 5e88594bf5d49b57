/*
 * serializer() returns the shared HomeCacheDiskSerializer.INSTANCE for kotlinx.serialization use.
 */
package com.ixtato.player.data;

import kotlinx.serialization.KSerializer;

public final class HomeCacheDiskCompanion {
  public final KSerializer serializer() {
    return HomeCacheDiskSerializer.INSTANCE;
  }
}
