package com.ixtato.player.data;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state of AppSettings2.forgetDevices; userDeviceId receives the resumed value and the
 * Object fields keep its locals.
 */
public final class DeviceRefreshContinuation extends ContinuationImpl {
    Object obfuscatedToken;
    Object token;
    Object label;
    Object userDeviceId;
    Object self;
    Object id;
    Object refreshToken;
    final AppSettings2 logout;
    Object serverTime;
    /**
     * Here the int field open, not label, holds the resume position, so the sign bit is set on
     * open.
     */
    int open;

    public DeviceRefreshContinuation(AppSettings2 appSettings2, Continuation continuation) {
        super(continuation);
        this.logout = appSettings2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.userDeviceId = obj;
        this.open |= Integer.MIN_VALUE;
        return this.logout.forgetDevices(null, null, this);
    }
}
