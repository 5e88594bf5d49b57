/*
 * Continuation for DeviceListService.fetchDevices. On resume, invokeSuspend keeps the outcome and
 * calls fetchDevices again with only this object, so fetchDevices continues from label using the
 * five saved object slots.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchDevicesContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object third;
  Object fourth;
  Object fifth;
  Object result;
  int label;
  final DeviceListService this$0;

  public FetchDevicesContinuation(DeviceListService deviceListService, Continuation completion) {
    super(completion);
    this.this$0 = deviceListService;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    return this.this$0.fetchDevices(this);
  }
}
