package com.ixtato.player.data;

import java.util.function.Supplier;

/**
 * Thread-local whose first get in each thread calls the supplier; later gets in that thread return
 * the same object.
 */
public final class ThreadLocalSupplier extends ThreadLocal {
    public final Supplier BurstRateLimiter;
    public final int logType;

    public ThreadLocalSupplier(Supplier supplier, int i) {
        this.logType = i;
        this.BurstRateLimiter = supplier;
    }

    @Override
    public final Object initialValue() {
        // Both branches call the supplier, so logType does not change the value.
        switch (this.logType) {
            case 0:
                return this.BurstRateLimiter.get();
            default:
                return this.BurstRateLimiter.get();
        }
    }
}
