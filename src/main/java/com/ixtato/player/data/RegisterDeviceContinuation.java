/*
 * Continuation for DeviceListService.registerDevice. On resume, invokeSuspend stores the outcome
 * and calls registerDevice again with this object. registerDevice continues from label with three
 * object slots and millis, and a completed return value is wrapped before it is handed back.
 */
package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RegisterDeviceContinuation extends ContinuationImpl {
  Object first;
  Object second;
  Object third;
  long millis;
  Object result;
  int label;
  final DeviceListService this$0;

  public RegisterDeviceContinuation(DeviceListService deviceListService, Continuation completion) {
    super(completion);
    this.this$0 = deviceListService;
  }

  @Override
  public final Object invokeSuspend(Object obj) {
    this.result = obj;
    // the sign bit tells the suspend function that it is being resumed
    this.label |= Integer.MIN_VALUE;
    Object registerDevice = this.this$0.registerDevice(null, 0L, null, this);
    // The suspension marker must pass through unwrapped so the coroutine keeps waiting; only a
    // finished outcome is wrapped.
    if (registerDevice == CoroutineSingletons.COROUTINE_SUSPENDED) {
      return registerDevice;
    }
    // wrap the outcome in a Result
    return new o4.k_2(registerDevice);
  }
}
