/*
 * Function1 that maps a MediaRef to a String taken from the given map.
 */
package com.ixtato.player.data;

import java.util.Map;
import kotlin.jvm.functions.Function1;

public final class MapLookupMapper implements Function1 {
  public final int variant;
  public final Map lookup;

  public MapLookupMapper(Map map, int i) {
    this.variant = i;
    this.lookup = map;
  }

  @Override // kotlin.jvm.functions.Function1
  public final Object invoke(Object obj) {
    // A variant of 0 looks up the series id; any other variant looks up the key. A key that is
    // absent from the map yields null.
    switch (this.variant) {
      case 0:
        return (String) this.lookup.get(((MediaRef) obj).getSeriesId());
      default:
        return (String) this.lookup.get(((MediaRef) obj).getKey());
    }
  }
}
