package com.ixtato.player.data;

import kotlin.text.StringsKt;

public final class MagnetLinks {
    public static boolean hasMagnetPrefix(String url) {
        // A null url returns false without reaching the prefix check.
        return url != null && StringsKt.startsWith(url, "m:", false);
    }
}
