/*
 * Comparator over DeviceCard items. It reads the session's device list on every comparison, so the
 * ordering follows the current this_device value.
 */
package com.ixtato.player.data;

import com.ixtato.player.core.net.DeviceCard;

import java.util.Comparator;
import kotlin.comparisons.ComparisonsKt;

public final class DeviceThisFirstComparator implements Comparator {
  final SessionState sess;

  public DeviceThisFirstComparator(SessionState sessionState) {
    this.sess = sessionState;
  }

  // this device sorts before the others
  @Override
  public final int compare(Object obj, Object obj2) {
    // The arguments are swapped. If obj is the current device and obj2 is not,
    // compareValues(false, true) is negative, so obj sorts first. Two other cards compare equal.
    return ComparisonsKt.compareValues(((DeviceCard) obj2).getId() == this.sess.getDevices().getThis_device(), ((DeviceCard) obj).getId() == this.sess.getDevices().getThis_device());
  }
}
