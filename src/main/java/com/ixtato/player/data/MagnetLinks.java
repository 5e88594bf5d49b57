package com.ixtato.player.data;

public final class MagnetLinks {
    public static boolean hasMagnetPrefix(String url) {
        // A null url returns false without ever reaching K4.v_2.m0.
        return url != null && K4.v_2.m0(false, url, "m:");
    }
}
