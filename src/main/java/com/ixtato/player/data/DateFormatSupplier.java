package com.ixtato.player.data;


import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Supplier;

/**
 * Supplies a new SimpleDateFormat for fourteen-digit timestamps on each get, so no instance is
 * shared between callers.
 */
public final class DateFormatSupplier implements Supplier {
    public final int logType;

    public DateFormatSupplier(int i) {
        this.logType = i;
    }

    @Override
    public final Object get() {
        switch (this.logType) {
            case 0:
                // Case 0 reads or writes an explicit zone offset after the digits and keeps the
                // default time zone.
                return new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
            default:
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                // Other cases carry no offset in the text, so UTC is fixed on the formatter
                // instead.
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                return simpleDateFormat;
        }
    }
}
